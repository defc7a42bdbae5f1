/*
 * Launches the broadcast's intent as an activity, then dismisses the notification posted with id
 * 1.
 */
package com.braledor.tawasul_net.NotificationItems;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(intent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Only the notification with id 1 is cleared.
        notificationManager.cancel(1);
    }
}
