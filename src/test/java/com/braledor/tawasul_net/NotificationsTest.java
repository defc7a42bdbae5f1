package com.braledor.tawasul_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braledor.tawasul_net.Activities.ActivityLogs;
import com.braledor.tawasul_net.Activities.SplashScreen;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NotificationItems.AlarmTriggerBroadcastReceiver;
import com.braledor.tawasul_net.NotificationItems.NotificationReceiver;
import com.braledor.tawasul_net.NotificationItems.NotificationReceiverMessages;
import com.braledor.tawasul_net.NotificationReciver.MyFirebaseInstanceIDService;
import com.braledor.tawasul_net.NotificationReciver.MyFirebaseMessagingService;
import com.braledor.tawasul_net.NotificationReciver.MyService;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class NotificationsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void utc() { // the app and the server read "yyyy-MM-dd HH:mm:ss" in local time: keep DST out
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void localTime() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void appCreatesItsTwoChannelsAtStart() {
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("exampleChannel").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("exampleChannel2").getImportance());
    }

    @Test
    public void quotaAlarmShowsUsageAndTimeLeft() throws Exception {
        String bearer = register("alarmuser");
        api().charge(new PayloadBody("{\"pin\":\"2222333344445555\"}"), bearer).execute();
        api().charge_balance2(new PayloadBody("{}"), bearer).execute();
        server.meter("alarmuser", "2024-05-01", 3L << 29); // 1.5 GiB of 10
        Notification n = ring(alarm(ApiUtils.KEY));
        assertEquals("exampleChannel", n.getChannelId());
        View small = n.contentView.apply(app, null), big = n.bigContentView.apply(app, null);
        assertEquals("15 %", text(small, R.id.used_persent));
        assertEquals("1.5GB", text(big, R.id.txt_giga_used));
        assertEquals("8.5GB", text(big, R.id.txt_giga_ledft));
        // 30 days from the server's second, read a moment later
        assertEquals("29 23 59", text(big, R.id.txt_dayes) + " " + text(big, R.id.txt_hour) + " " + text(big, R.id.txt_minutes));
    }

    @Test
    public void quotaAlarmAsksOutsideServerWhenInsideIsUnreachable() throws Exception {
        register("expireduser"); // never activated: expired, no traffic left
        ApiUtils.BASE_URL = "http://127.0.0.1:1/";
        View big = ring(alarm(ApiUtils.KEY)).bigContentView.apply(app, null);
        assertEquals("10.0GB", text(big, R.id.txt_giga_used));
        assertEquals("0.0MB", text(big, R.id.txt_giga_ledft));
        assertEquals("0 0 0", text(big, R.id.txt_dayes) + " " + text(big, R.id.txt_hour) + " " + text(big, R.id.txt_minutes));
    }

    @Test
    public void pushMessageOpensOperationsLogOfItsId() {
        Map<String, String> data = new HashMap<>();
        data.put("id", "42");
        data.put("title_en", "Renewed");
        data.put("message_en", "Your package was renewed");
        data.put("title_ar", "تم التجديد");
        data.put("message_ar", "تم تجديد باقتك");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data, "m1"));
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Message_4U_Receiver", n.getChannelId());
        assertEquals("Renewed", shadowOf(n).getContentTitle().toString());
        assertEquals("Your package was renewed", shadowOf(n).getContentText().toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityLogs.class.getName(), opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra("id"));
        data.put("id", "43"); // a second message opens its own id
        service.onMessageReceived(new RemoteMessage(data, "m2"));
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification second = shadowOf(manager).getAllNotifications().stream().filter(x -> x != n).findFirst().get();
        assertEquals("43", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void userTopicIsSubscribedAgainOnTokenRefreshAndDroppedAtLogout() {
        String topic = ApiUtils.GET_PACKAGE() + "77";
        MyFirebaseInstanceIDService.start_service_again("77");
        MyService.start_service_again("77");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic); // a new token has no topics
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        Robolectric.buildService(MyService.class).create().get().onTokenRefresh();
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        assertTrue(topics.toString(), topics.contains(topic));
        assertFalse(topics.toString(), topics.contains(ApiUtils.GET_PACKAGE() + topic));
        MyFirebaseInstanceIDService.logout("77");
        MyService.logout("77");
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(topic));
    }

    @Test
    public void operationsLogListsTheUsersEntriesNewestFirstAndUpdates() {
        FirebaseDatabase.getInstance().getReference("").setValue(null);
        log("5", "a", "2024-05-01 11:00:00");
        log("5", "b", "2024-05-01 12:30:00"); // noon: an hour that a 12-hour clock reads as 00
        log("5", "c", "2024-04-30 23:00:00");
        log("6", "d", "2024-06-01 10:00:00");
        ActivityLogs logs = Robolectric.buildActivity(ActivityLogs.class,
                new Intent(app, ActivityLogs.class).putExtra("id", "5")).setup().get();
        ListView list = logs.findViewById(R.id.list_data);
        assertEquals("b a c", titles(list));
        log("5", "e", "2024-05-02 08:00:00");
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("e b a c", titles(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("message e", text(row, R.id.txt_log_message));
        assertEquals("2024-05-02 08:00:00", text(row, R.id.txt_log_time));
    }

    @Test
    public void notificationReceiversStartTheirIntentAndCancelTheirNotification() {
        manager.notify(1, new Notification());
        manager.notify(2, new Notification());
        Intent open = new Intent(app, ActivityLogs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new NotificationReceiver().onReceive(app, open);
        assertEquals(open, shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(manager).getNotification(1));
        new NotificationReceiverMessages().onReceive(app, open);
        assertEquals(open, shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** The intent that SplashScreen.showNotification sets the repeating alarm with. */
    private static Intent alarm(String key) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        splash.showNotification(key);
        AlarmManager alarms = splash.getSystemService(AlarmManager.class);
        return shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
    }

    /** The host's alarm fires: the receiver's notification 1. */
    private Notification ring(Intent intent) {
        new AlarmTriggerBroadcastReceiver().onReceive(app, intent);
        waitFor(() -> shadowOf(manager).getNotification(1) != null);
        return shadowOf(manager).getNotification(1);
    }

    private static void log(String user, String title, String time) {
        Map<String, String> entry = new HashMap<>();
        entry.put("title_en", title);
        entry.put("message_en", "message " + title);
        entry.put("id", user);
        entry.put("time_sent", time);
        FirebaseDatabase.getInstance().getReference("messages/com_braledor_tawasul_net/" + user + "/" + title)
                .setValue(entry);
    }

    private static String titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(i == 0 ? "" : " ").append(text(adapter.getView(i, null, list), R.id.txt_log_title));
        }
        return s.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
