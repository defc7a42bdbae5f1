/*
 * Registers two notification channels when the application starts, so that notifications posted
 * with CHANNEL_ID or CHANNEL_ID2 have a channel on Android 8.0 (API 26) and later; the first
 * channel is low importance and the second is high.
 */
package com.braledor.tawasul_net.CustomDialog;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class App extends Application {

        /**
         * Channel used by ExitDialog's logout notification.
         */
        public static final String CHANNEL_ID = "exampleChannel";
        public static final String CHANNEL_ID2 = "exampleChannel2";

    @Override
    public void onCreate() {
        super.onCreate();

        // Creating a channel whose id already exists does not change its importance, so running
        // this again on each start is harmless.
        createNotificationChannel();
        createNotificationChannel2();

    }
    private void createNotificationChannel(){
        // Channels exist only from API 26; on older versions nothing is created and
        // NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "Example Channel",
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    private void createNotificationChannel2(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // High importance allows notifications on this channel to appear as heads-up pop-ups.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID2,
                    "Example Channel2",
                    NotificationManager.IMPORTANCE_HIGH
            );

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
