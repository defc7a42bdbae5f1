/*
 * Shows one support ticket's chat thread and sends new messages to it. onCreate reads the ticket
 * id from the intent, and also the bearer key when started from a notification, then
 * getMessagesList fetches the thread and fetches it again five seconds after each successful
 * reply. Sending runs in three steps: send has a local page in a hidden WebView encode the
 * message, waitForPlayLoad polls the shared ApiUtils.PAYLOAD once a second, and post_the_data
 * posts it and reloads the thread. While the screen is paused, a grown message count raises a
 * notification, and onPause schedules a repeating broadcast to
 * AlarmTriggerBroadcastReceiverMessages carrying the counts.
 */
package com.braledor.tawasul_net.Activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.Activities.Fragments.DialyUsageFragment;
import com.braledor.tawasul_net.ChatItems.CustomAdapterChat;
import com.braledor.tawasul_net.ChatItems.Message;
import com.braledor.tawasul_net.ChatItems.MessagesModel;
import com.braledor.tawasul_net.ChatItems.SendMessageModel;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.NotificationItems.AlarmTriggerBroadcastReceiverMessages;
import com.braledor.tawasul_net.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatActivity extends AppCompatActivity {
    //---------------------------------------Views----------------------------//
    ImageView btn_send;
    ListView list_chat;
    TextView txt_message;
    ProgressBar progress_send;
    WarningDialog dialog;
    //---------------------------------------Global Variables-----------------//
    String TICKET_ID;
    /**
     * Holds the messages from the latest reply that grew the count; the adapter shows this list
     * and the long-click handler indexes into it by position, so the two stay aligned.
     */
    List<Message> mydata=new ArrayList<>();
    /**
     * Reused for every send: cleared, then filled with the single "message" entry that JsonEncoder
     * turns into JSON.
     */
    HashMap<String,String> playloadMap=new HashMap<>();
    JsonEncoder jsonEncoder;
    WebView webView;
    /**
     * Set in onPause and kept public static, so any class can reach the alarm and its pending
     * intent.
     */
    public static  AlarmManager ALARM_MANAGER;
    public static Intent notificationIntent;
    public static PendingIntent PENDING_INTENT;
    //Alarm constants
    public static final String M_KEY = "KEY";
    public static final String ALARM_DESCRIPTION = "ALARM_DESCRIPTION";
    public static final String ALARM_TYPE_REPEAT = "ALARM_TYPE_REPEAT";
    public static final String ALARM_TYPE = "ALARM_TYPE";

    private NotificationManagerCompat notificationManager;
    //-----------------------------------Friendly TImer To Check If MEssages Is Come----------------//
    public static final String NEW_MESSAGES = "new";
    public static final String OLD_MESAGES =  "old";
    /**
     * Size of the message list in the latest reply; compared with old_messages to detect new
     * messages.
     */
    private int new_messages=0;
    /**
     * Count already shown; it starts at 0, so the first load always builds the list and raises no
     * notification.
     */
    private int old_messages=0;
    /**
     * False after the screen is paused, destroyed or left with Back; only then does a larger count
     * raise a notification.
     */
    boolean isActive=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //----------------Getting Ticket_id & token--------------------------------//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.green_primary_dark));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // if TICKET_ID is null
        if(getIntent().getStringExtra("ticket")==null){
            Toast.makeText(this, R.string.no_ticket, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // ApiUtils.KEY is static; when it is null, the key that showNotification puts into its
        // intent restores it.
        if(ApiUtils.KEY==null){
            if(getIntent().getStringExtra("key")==null){
                Toast.makeText(this, "Sorry No Key", Toast.LENGTH_SHORT).show();
                finish();
            }else {
                //started from a notification
                ApiUtils.KEY = getIntent().getStringExtra("key");
            }
        }
        dialog=new WarningDialog(this);
        TICKET_ID=getIntent().getStringExtra("ticket");
        list_chat=(ListView)findViewById(R.id.list_chat);
        btn_send=(ImageView)findViewById(R.id.btn_send);
        progress_send=(ProgressBar) findViewById(R.id.progress_send);
        txt_message=(TextView)findViewById(R.id.txt_message);
        //-----------------------------Web View-----------------------------------------

        webView=(WebView)findViewById(R.id.web_encode);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled, or the javascript:key(...) call made in send would not run.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        //addJavascriptInterface : Add a Java object to be accessible from JavaScript in this WebView,interface name used to access the object from JavaScript.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        //-----------------------------Getting The Chat ---------------------------------
        getMessagesList();
        //--------------------------------Send---------------------------------
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(txt_message.getText().toString())){
                    Toast.makeText(ChatActivity.this, R.string.please_enter_card_number, Toast.LENGTH_SHORT).show();
                }else if(progress_send.getVisibility()!=View.VISIBLE){ // not while the last message is on its way
                    progress_send.setVisibility(View.VISIBLE);
                    send(txt_message.getText().toString());
                }
            }
        });
        list_chat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(ChatActivity.CLIPBOARD_SERVICE);
                // Copies the tapped message's text under the clip label "card"; returning false
                // leaves the long click unconsumed.
                ClipData clip = ClipData.newPlainText("card", mydata.get(position).getMessage());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ChatActivity.this, R.string.text_copied, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        isActive=true;
    }

    /**
     * PAYLOAD is cleared first so waitForPlayLoad waits for this message's value; once the local
     * page has loaded, its key() function is called with the escaped JSON.
     */
    private void send(String txt_message) {
        playloadMap.clear();
        playloadMap.put("message",txt_message);
        jsonEncoder=new JsonEncoder(playloadMap);
        //----------------------------------
        ApiUtils.PAYLOAD=null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('" + toJsStringContent(jsonEncoder.getJson()) + "')");
                // Now you can post the Data
                waitForPlayLoad();
            }
        });
    }
    private static String toJsStringContent(String value) {
        StringBuilder out = new StringBuilder(value.length() * 6);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                String hex = Integer.toHexString(c);
                out.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return out.toString();
    }
    /**
     * Checks on the main thread every second and reschedules itself until ApiUtils.PAYLOAD is
     * non-null, then posts once.
     */
    private void waitForPlayLoad() {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(ApiUtils.PAYLOAD ==null){
                    Log.d("Repeat in Chat","to get Playload");
                    waitForPlayLoad();
                }else {
                    // Clears a static flag shared with DialyUsageFragment before this screen uses
                    // the payload.
                    DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED =false;
                    post_the_data();
                }

            }
        }, 1000);
    }
    private void post_the_data() {

        // A lenient Gson accepts a reply that is not strictly formed JSON when converting it to
        // SendMessageModel.
        Gson gson = new GsonBuilder()
                .setLenient().create();
        //set the API call
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        //set the REST await call
        APIService apiService = retrofit.create(APIService.class);
        // The encoded payload goes in the body, the key is sent as a bearer token, and the ticket
        // id selects the thread.
        Call<SendMessageModel> call = apiService.sendMessage(new PayloadBody(ApiUtils.PAYLOAD), "Bearer "+ApiUtils.KEY, TICKET_ID);
        call.enqueue(new Callback<SendMessageModel>() {
            @Override
            public void onResponse(Call<SendMessageModel> call, Response<SendMessageModel> response) {
                // Hidden first, so the send button works again whatever the outcome.
                progress_send.setVisibility(View.INVISIBLE);
                if (!response.isSuccessful()) {
                    // An error message containing "string" is shown as the dont_accept_emogy text;
                    // any other message is shown as received.
                    if(response.message().contains("string"))
                        new KAlertDialog(ChatActivity.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(getString(R.string.dont_accept_emogy)).show();
                    else
                        new KAlertDialog(ChatActivity.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(response.message()).show();
                } else {
                    // A successful HTTP reply is not enough: only a body status of 200 reloads the
                    // thread and clears the input, so in every other case the typed text is kept
                    // for another try.
                    if (response.body().getStatus() == 200) {
                        getMessagesList();
                        txt_message.setText("");
                    } else {
                        new KAlertDialog(ChatActivity.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(getString(R.string.try_later)).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<SendMessageModel> call, Throwable t) {
                progress_send.setVisibility(View.INVISIBLE);
                // String.valueOf turns a null message into "null" instead of throwing, before the
                // same "string" check as in onResponse.
                if (String.valueOf(t.getMessage()).contains("string"))
                    new KAlertDialog(ChatActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(getString(R.string.dont_accept_emogy)).show();
                else
                    new KAlertDialog(ChatActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(t.getMessage()).show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));

            }
        });
    }



    /**
     * Calls getMessagesList again after five seconds on the main thread, unless the activity has
     * been destroyed.
     */
    void startRepeatingTask() {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(!isDestroyed())
                    getMessagesList();
            }
        }, 5000); // 5seconds
    }
    /**
     * Fetches the whole thread and rebuilds the list only when it holds more messages than last
     * time. Example: old_messages is 4 and the reply has 5, so a new adapter is bound, the list
     * scrolls to item 4 (the last), a paused screen shows the fifth message in a notification, and
     * old_messages becomes 5. A later reply with 5 leaves the list as it is.
     */
    private void getMessagesList(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //set the REST await call
        APIService apiService = retrofit.create(APIService.class);
        Call<MessagesModel> call = apiService.getChatList("Bearer " + ApiUtils.KEY,TICKET_ID);
        call.enqueue(new Callback<MessagesModel>() {
            @Override
            public void onResponse(Call<MessagesModel> call, Response<MessagesModel> response) {
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong));
                } else {
                    MessagesModel messagesModel = response.body();
                    //----------testing new or old messages --------//
                    new_messages =messagesModel.getData().getMessages().size();
                    if(new_messages > old_messages){
                        //make the chat
                        mydata=messagesModel.getData().getMessages();
                        CustomAdapterChat customAdapter = new CustomAdapterChat(ChatActivity.this,mydata,R.layout.custom_admin_message,R.layout.custom_user_message);
                        list_chat.setAdapter(customAdapter);
                        // Scrolls to the newest message at the bottom.
                        list_chat.setSelection(list_chat.getCount() - 1);
                        //-----of not coming with new massage check if there is notification show!!----//
                        if(!isActive)
                            if(old_messages!=0) //to ignore notification at first time
                                showNotification(mydata.get(mydata.size()-1).getMessage());
                                // set the value in the old one
                        old_messages = new_messages;
                    }
                    // Scheduled only on success, so an error reply or a failed connection stops
                    // the five-second refresh.
                    startRepeatingTask();
                }
            }
            @Override
            public void onFailure(Call<MessagesModel> call, Throwable t) {
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }
    //---------------------------------Customize Notification--------------------//
    private void showNotification(String message) {
        // Both the collapsed and the expanded custom layout show the same message text.
        notificationManager = NotificationManagerCompat.from(this);
        RemoteViews collapsedView = new RemoteViews(AlarmTriggerBroadcastReceiverMessages.PACKAGE, R.layout.notification_collapsed_message);
        RemoteViews expandedView = new RemoteViews(AlarmTriggerBroadcastReceiverMessages.PACKAGE, R.layout.notification_expanded_message);

        Intent clickIntent = new Intent(getApplicationContext(), ChatActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running ChatActivity instead of stacking a new one;
        // the ticket and key extras let a fresh instance pass the checks in onCreate.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        clickIntent.putExtra("ticket",TICKET_ID);
        clickIntent.putExtra("key",ApiUtils.KEY);
        clickIntent.setAction(Intent.ACTION_MAIN);
        clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Request code 2 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with the latest ones.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                2, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        expandedView.setTextViewText(R.id.txt_manager_message_pig, message);
        collapsedView.setTextViewText(R.id.txt_manager_message, message);
        createNotificationChannel2();
        // The channel id is the ticket id, created just above, so each ticket has its own channel
        // on API 26 and later.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(),TICKET_ID)
                .setSmallIcon(R.drawable.logo)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setContentIntent(clickPendingIntent)
                .setAutoCancel(true)
                .build();
        // The notification id is the ticket id parsed as an int, so a newer message replaces the
        // earlier notification for that ticket; a ticket id that is not a number throws
        // NumberFormatException here.
        notificationManager.notify(Integer.parseInt(TICKET_ID),notification);
    }
    //create notification channel
    private void createNotificationChannel2() {
        String CHANNEL_ID=TICKET_ID;
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Channels exist only from API 26; older versions ignore the channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no duplicate, so calling this before
            // every notification keeps one channel per ticket.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    @Override
    protected void onDestroy() {
        isActive=false;
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        isActive=true;
    }
    @Override
    protected void onPause() {
        isActive=false;
        // Schedules a broadcast that fires now and then about every 60 seconds, waking the device
        // (RTC_WAKEUP), carrying the key, the ticket id and both counts.
        ALARM_MANAGER = (AlarmManager) getSystemService(ChatActivity.ALARM_SERVICE);
        Intent intent1 = new Intent(getApplicationContext(), AlarmTriggerBroadcastReceiverMessages.class);
        intent1.putExtra(M_KEY, ApiUtils.KEY);
        intent1.putExtra("ticket", TICKET_ID);
        intent1.putExtra(NEW_MESSAGES, String.valueOf(new_messages));
        intent1.putExtra(OLD_MESAGES, String.valueOf(old_messages));
        // Resets the receiver's static counters to 0 on every pause.
        AlarmTriggerBroadcastReceiverMessages.new_new_messages = 0;
        AlarmTriggerBroadcastReceiverMessages.new_old_messages = 0;
        // Request code 0 with FLAG_UPDATE_CURRENT gives an equal pending intent on each pause, so
        // the new alarm replaces the earlier one instead of adding another.
        PENDING_INTENT = PendingIntent.getBroadcast(getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        ALARM_MANAGER.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, PENDING_INTENT);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Opens TicketsActivity explicitly before the default Back handling finishes this screen.
        isActive=false;
        startActivity(new Intent(this, TicketsActivity.class));
        super.onBackPressed();
    }
}
