/*
 * Polls the chat endpoint for one conversation each time a broadcast arrives, and posts a
 * custom-layout notification showing the newest message once the list has grown. onReceive reads
 * the bearer token and the conversation id from the intent and may seed the counters from its
 * "new" and "old" extras. It then calls getMessagesList, which repeats the request against
 * ApiUtils.BASE_URL_OUT through getMessagesListOut when the call fails. Both callbacks share the
 * static counters new_new_messages and new_old_messages, and these outlive each receiver instance,
 * so whether a message counts as new depends on the count from the previous poll.
 */
package com.braledor.tawasul_net.NotificationItems;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.braledor.tawasul_net.Activities.SplashScreen;
import com.braledor.tawasul_net.ChatItems.MessagesModel;
import com.braledor.tawasul_net.CustomDialog.App;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlarmTriggerBroadcastReceiverMessages extends BroadcastReceiver {
    private NotificationManagerCompat notificationManager;
    /**
     * Counts parsed from the intent's "new" and "old" extras; being static, they keep their values
     * between broadcasts within the same process.
     */
    public static int new_messages, old_messages;
    /**
     * new_new_messages is the latest list size seen and new_old_messages the size already
     * notified; while both are zero the callbacks seed them instead of notifying.
     */
    public static int new_new_messages = 0, new_old_messages = 0;
    /**
     * Package name handed to RemoteViews so it can find the notification layouts.
     */
    public static String PACKAGE = "com.braledor.tawasul_net";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Alarmoo2", PACKAGE);
        // Bearer token for the Authorization header, passed unchanged to both request methods.
        String Token = intent.getStringExtra("KEY");
        // Without a conversation id no request is made and the counters stay as they are.
        if (intent.getStringExtra("ticket") != null) {
            String ticket_id = intent.getStringExtra("ticket");
            if (intent.getStringExtra("new") != null) {
                // Seeding from the extras happens only while both counters are still zero, e.g.
                // new=5 and old=3 set new_new to 5 and new_old to 3, so a later list of 7 messages
                // triggers a notification.
                new_messages = Integer.valueOf(intent.getStringExtra("new"));
                old_messages = Integer.valueOf(intent.getStringExtra("old"));
                if (new_new_messages == 0 && new_old_messages == 0) {
                    new_new_messages = new_messages;
                    new_old_messages = old_messages;
                }
                Log.d("messsss_newIf", "" + new_messages);
                Log.d("messsss_oldIf", "" + old_messages);
            }
            Log.d("messsss_new", "" + new_messages);
            Log.d("messsss_old", "" + old_messages);
            getMessagesList(context, ticket_id, Token);
        } else {
            Log.d("messsss", "NULL TICKET");
        }
    }


    private void getMessagesList(Context context, String ticket_id, String Token) {
        Log.d("messsss3", "Getting From In");
        // A new Retrofit client is built on every poll; enqueue runs the call asynchronously, so
        // its callbacks run after onReceive has returned.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        APIService client = retrofit.create(APIService.class);
        Call<MessagesModel> call = client.getChatList("Bearer " + Token, ticket_id);
        call.enqueue(new Callback<MessagesModel>() {
            @Override
            public void onResponse(Call<MessagesModel> call, Response<MessagesModel> response) {
                if (!response.isSuccessful()) {

                    return;
                } else {
                    MessagesModel messagesModel = response.body();
                    Log.d("messsss10", "new " + new_new_messages);
                    Log.d("messsss11", "old " + new_new_messages);
                    // On a first successful poll with no seeding, both counters take the list
                    // size, e.g. 4 and 4, so messages that already existed raise no notification.
                    if (new_new_messages == 0 && new_old_messages == 0) {
                        new_new_messages = messagesModel.getData().getMessages().size();
                        new_old_messages = new_new_messages;
                        Log.d("messsss8", "new " + new_new_messages);
                        Log.d("messsss9", "old " + new_old_messages);
                    } else {
                        new_new_messages = messagesModel.getData().getMessages().size();
                        // Notifies only when the list grew past the notified size: with new_old at
                        // 4 and a list of 6 it records 6 and shows index 5, and a repeat poll at 6
                        // posts nothing. A list that shrinks to 3 sets new_new to 3 but leaves
                        // new_old at 4, so nothing is posted until the list exceeds 4.
                        if (new_new_messages > new_old_messages) {
                            Log.d("messsss6", "iam In");
                            new_old_messages = new_new_messages;
                            // Shows the text of the last element of the list.
                            String msgGET = messagesModel.getData().getMessages().get(new_new_messages - 1).getMessage();
                            notificationManager = NotificationManagerCompat.from(context);
                            RemoteViews collapsedV = new RemoteViews(PACKAGE, R.layout.notification_collapsed_message);
                            RemoteViews expandedV = new RemoteViews(PACKAGE, R.layout.notification_expanded_message);
                            Intent notificationIntent = new Intent(context, SplashScreen.class);
                            // Tapping opens SplashScreen with start=1; CLEAR_TOP together with
                            // SINGLE_TOP reuses an existing instance instead of stacking a new
                            // one.
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            notificationIntent.putExtra("start", "1");
                            notificationIntent.setAction(Intent.ACTION_MAIN);
                            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // Fixed request code 2 with FLAG_UPDATE_CURRENT keeps a single
                            // PendingIntent and refreshes its extras each time.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            expandedV.setTextViewText(R.id.txt_manager_message_pig, msgGET);
                            collapsedV.setTextViewText(R.id.txt_manager_message, msgGET);
                            Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_ID2)
                                    .setSmallIcon(R.drawable.logo)
                                    .setCustomContentView(collapsedV)
                                    .setCustomBigContentView(expandedV)
                                    .setContentIntent(contentIntent)
                                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                    .setAutoCancel(true)
                                    .build();
                            // Fixed id 2 makes each new message replace the previous notification
                            // rather than add another; NotificationReceiverMessages cancels this
                            // same id.
                            notificationManager.notify(2, notification);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<MessagesModel> call, Throwable t) {
                // A transport failure such as no connection, a timeout or a body that cannot be
                // converted retries once against BASE_URL_OUT.
                getMessagesListOut(context, ticket_id, Token);
            }
        });

    }

    /**
     * Same request and counter logic as getMessagesList, but against BASE_URL_OUT; since it
     * updates the same static counters, whichever host answers advances the shared state.
     */
    private void getMessagesListOut(Context context, String ticket_id, String Token) {
        Log.d("messsss3", "Getting From Out");
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL_OUT)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        APIService client = retrofit.create(APIService.class);
        Call<MessagesModel> call = client.getChatList("Bearer " + Token, ticket_id);
        call.enqueue(new Callback<MessagesModel>() {
            @Override
            public void onResponse(Call<MessagesModel> call, Response<MessagesModel> response) {
                if (!response.isSuccessful()) {

                    return;
                } else {
                    MessagesModel messagesModel = response.body();
                    Log.d("messsss10", "new " + new_new_messages);
                    Log.d("messsss11", "old " + new_new_messages);
                    if (new_new_messages == 0 && new_old_messages == 0) {
                        new_new_messages = messagesModel.getData().getMessages().size();
                        new_old_messages = new_new_messages;
                        Log.d("messsss8", "new " + new_new_messages);
                        Log.d("messsss9", "old " + new_old_messages);
                    } else {
                        new_new_messages = messagesModel.getData().getMessages().size();
                        if (new_new_messages > new_old_messages) {
                            Log.d("messsss6", "iam In");
                            new_old_messages = new_new_messages;
                            String msgGET = messagesModel.getData().getMessages().get(new_new_messages - 1).getMessage();
                            notificationManager = NotificationManagerCompat.from(context);
                            RemoteViews collapsedV = new RemoteViews(PACKAGE, R.layout.notification_collapsed_message);
                            RemoteViews expandedV = new RemoteViews(PACKAGE, R.layout.notification_expanded_message);
                            Intent notificationIntent = new Intent(context, SplashScreen.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            notificationIntent.putExtra("start", "1");
                            notificationIntent.setAction(Intent.ACTION_MAIN);
                            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            expandedV.setTextViewText(R.id.txt_manager_message_pig, msgGET);
                            collapsedV.setTextViewText(R.id.txt_manager_message, msgGET);
                            Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_ID2)
                                    .setSmallIcon(R.drawable.logo)
                                    .setCustomContentView(collapsedV)
                                    .setCustomBigContentView(expandedV)
                                    .setContentIntent(contentIntent)
                                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                    .setAutoCancel(true)
                                    .build();
                            notificationManager.notify(2, notification);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<MessagesModel> call, Throwable t) {
                // The failure is only logged, and the counters keep their values, so the next
                // broadcast compares against the same numbers.
                Log.d("messsss5Err", String.valueOf(t.getMessage()));
            }
        });

    }
}
