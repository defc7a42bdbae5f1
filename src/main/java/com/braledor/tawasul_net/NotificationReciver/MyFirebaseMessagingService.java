/*
 * Turns each incoming Firebase data message into a system notification that opens ActivityLogs
 * carrying the message's "id" value. onMessageReceived registers a high-importance channel on
 * Android O and later. It picks the Arabic or English title and body keys from the payload
 * according to the app's R.string.local resource. Each notification is posted under a random id,
 * so separate messages stack rather than replace each other.
 */
package com.braledor.tawasul_net.NotificationReciver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braledor.tawasul_net.Activities.ActivityLogs;
import com.braledor.tawasul_net.R;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used both to create the channel and to build each notification; the two must match for
     * notifications to appear on O and later.
     */
    private final String ADMIN_CHANNEL_ID ="Message_4U_Receiver";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Messssss",remoteMessage.getMessageId());

        Intent intent=new Intent(this, ActivityLogs.class);
        intent.putExtra("id",remoteMessage.getData().get("id"));
        final NotificationManager notificationManager= (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // A random value from 0 to 2999 serves as both the notification id and the PendingIntent
        // request code; two messages drawing the same number share one notification slot.
        final  int notificationId=new Random().nextInt(3000);
        /**
         *  Apps targeting SDK 26 or above (Android O) MUST implement notification channels and add its notifications
         *  to at least one of them. Therefore, confirm if version is Oreo or higher, then setup notification channel
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
           setupChannels(notificationManager);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A distinct request code per message keeps each PendingIntent, and so its id extra,
        // separate; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,notificationId,intent,PendingIntent.FLAG_ONE_SHOT);
        Bitmap  notiLargeIcon= BitmapFactory.decodeResource(getResources(),R.drawable.logo);
        String notiTitle;
        String notiBody;
        // Any value other than "ar" falls back to the English keys; a key missing from the payload
        // leaves the title or text null.
        if (getApplication().getResources().getString(R.string.local).equals("ar")){
             notiBody= remoteMessage.getData().get("message_ar");
             notiTitle= remoteMessage.getData().get("title_ar");
        }else{
             notiBody= remoteMessage.getData().get("message_en");
             notiTitle= remoteMessage.getData().get("title_en");
        }

        Uri notiSound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notiBulider= new NotificationCompat.Builder(this,ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(notiLargeIcon)
                .setContentTitle(notiTitle)
                .setContentText(notiBody)
                .setAutoCancel(true)
                .setSound(notiSound)
                .setContentIntent(pendingIntent);

        // Lollipop or up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notiBulider.setColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        notificationManager.notify(notificationId,notiBulider.build());
    }

    // Support for Oreo (API 26) +
    private void  setupChannels(NotificationManager notificationManager){

        CharSequence adminChannelName= "New notification";
        String adminChannelDescription="Device to devie notification";

        // This runs on every message; creating a channel again with an existing id keeps the
        // user's settings and updates only its name and description.
        NotificationChannel  adminChannel= new NotificationChannel(ADMIN_CHANNEL_ID,adminChannelName,NotificationManager.IMPORTANCE_HIGH);
         adminChannel.setDescription(adminChannelDescription);
         adminChannel.enableLights(true);
         adminChannel.setLightColor(Color.RED);
         adminChannel.enableVibration(true);
         if(notificationManager!=null){
             notificationManager.createNotificationChannel(adminChannel);
         }
    }
}
