package com.braledor.tawasul_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braledor.tawasul_net.Activities.ChatActivity;
import com.braledor.tawasul_net.Activities.NewTicketActivity;
import com.braledor.tawasul_net.Activities.TicketsActivity;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.kinda.alert.KAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class TicketsTest extends AppTest {

    private static long ticket(String bearer, String subject) throws Exception {
        String payload = "{\"subject\":\"" + subject + "\",\"message\":\"Hello, my line is down\"}";
        return api().createTecket(new PayloadBody(payload), bearer).execute().body().getData();
    }

    private static ActivityController<ChatActivity> chat(long ticket) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        return Robolectric.buildActivity(ChatActivity.class, intent.putExtra("ticket", String.valueOf(ticket))).setup();
    }

    private static ListView list(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static Notification notification(int id) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(nm).getNotification(id);
    }

    private static String shown(Notification n) {
        return text(n.contentView.apply(RuntimeEnvironment.getApplication(), null), R.id.txt_manager_message);
    }

    private static void send(ChatActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.txt_message)).setText(message);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void ticketsListOpensOpenTicketsAndNewTicket() throws Exception {
        String bearer = register("tina");
        long closed = ticket(bearer, "Old fault");
        long open = ticket(bearer, "Slow line");
        server.closeTicket(closed);
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        ListView list = list(tickets, R.id.list_tickets, 2);
        assertEquals("Slow line", text(list.getAdapter().getView(1, null, list), R.id.txt_ticket_subject));

        list.performItemClick(null, 0, 0);
        assertEquals(tickets.getString(R.string.closed_ticket), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tickets).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        ChatActivity chat = next(tickets, ChatActivity.class);
        assertEquals("Hello, my line is down",
                text(list(chat, R.id.list_chat, 1).getAdapter().getView(0, null, null), R.id.txt_user_message));
        assertEquals(String.valueOf(open), chat.getIntent().getStringExtra("ticket"));

        tickets.findViewById(R.id.fab).performClick();
        next(tickets, NewTicketActivity.class);
    }

    @Test
    public void ticketsListReportsRefusalAndNoServer() {
        ApiUtils.KEY = "stale";
        Robolectric.buildActivity(TicketsActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Something went wrong", dialogText(R.id.txt_warning_title));

        server.stop();
        pointAt("http://127.0.0.1:1/");
        Robolectric.buildActivity(TicketsActivity.class).setup();
        waitFor(() -> dialogText(R.id.txt_warning_message).equals("Unable to connect to the server"));
    }

    @Test
    public void newTicketPostsThroughThePageAndOpensItsChat() throws Exception {
        register("nadia");
        NewTicketActivity form = Robolectric.buildActivity(NewTicketActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.txt_subject)).setText("No internet");
        ((EditText) form.findViewById(R.id.txt_message)).setText("Nothing loads since this morning");
        form.findViewById(R.id.btn_send).performClick();
        playPage(form.findViewById(R.id.web_encode));
        advance(1000);
        waitFor(form::isFinishing);
        ChatActivity chat = next(form, ChatActivity.class);
        ListView list = list(chat, R.id.list_chat, 1);
        assertEquals("Nothing loads since this morning", text(list.getAdapter().getView(0, null, list), R.id.txt_user_message));
        assertEquals("No internet", api().getTicketList("Bearer " + ApiUtils.KEY).execute().body().getData().get(0).getSubject());
    }

    @Test
    public void newTicketRefusesShortFieldsAndShowsServerRefusal() throws Exception {
        register("omar");
        NewTicketActivity form = Robolectric.buildActivity(NewTicketActivity.class).setup().get();
        EditText subject = form.findViewById(R.id.txt_subject), message = form.findViewById(R.id.txt_message);
        View button = form.findViewById(R.id.btn_send);
        button.performClick();
        assertEquals(form.getString(R.string.please_enter_data), ShadowToast.getTextOfLatestToast());
        subject.setText("Wifi");
        message.setText("Drops every hour");
        button.performClick();
        assertEquals("The subject must be at least 5 characters.", ShadowToast.getTextOfLatestToast());
        subject.setText("Wi-Fi");
        message.setText("Drops now");
        button.performClick();
        assertEquals("The Message must be at least 10 characters.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());

        subject.setText("     ");
        message.setText("          ");
        button.performClick();
        playPage(form.findViewById(R.id.web_encode));
        advance(1000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        assertEquals("subject and message are required",
                ((KAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void chatShowsRowsSendsPollsAndCopies() throws Exception {
        long id = ticket(register("sami"), "Router");
        server.staffReply(id, "Please restart it");
        ChatActivity chat = chat(id).get();
        ListView list = list(chat, R.id.list_chat, 2);
        assertEquals("Please restart it", text(list.getAdapter().getView(1, null, list), R.id.txt_admin_message));

        WebView page = chat.findViewById(R.id.web_encode);
        send(chat, "Done, still down");
        playPage(page);
        chat.findViewById(R.id.btn_send).performClick(); // a second tap while it is on its way
        if (shadowOf(page).getLastLoadedUrl().startsWith("file:")) {
            playPage(page); // the page plays again only if it was loaded again
        }
        advance(1000);
        list(chat, R.id.list_chat, 3);
        assertEquals(3, api().getChatList("Bearer " + ApiUtils.KEY, String.valueOf(id)).execute().body().getData().getMessages().size());
        assertEquals("Done, still down", text(list.getAdapter().getView(2, null, list), R.id.txt_user_message));
        assertEquals("", ((TextView) chat.findViewById(R.id.txt_message)).getText().toString());

        server.staffReply(id, "A technician is on his way");
        advance(5000);
        list(chat, R.id.list_chat, 4);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        assertEquals(chat.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals("A technician is on his way", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void chatRefusesEmptyAndClosedAndOthersTickets() throws Exception {
        long id = ticket(register("hana"), "Billing");
        ChatActivity chat = chat(id).get();
        list(chat, R.id.list_chat, 1);
        send(chat, "");
        assertEquals(chat.getString(R.string.please_enter_card_number), ShadowToast.getTextOfLatestToast());

        server.closeTicket(id);
        send(chat, "Any news?");
        playPage(chat.findViewById(R.id.web_encode));
        advance(1000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        assertEquals(chat.getString(R.string.try_later), ((KAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        register("other");
        chat(id);
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof KAlertDialog));
        assertEquals("Something went wrong", dialogText(R.id.txt_warning_message));
    }

    @Test
    public void pausedChatNotifiesNewStaffReply() throws Exception {
        long id = ticket(register("lina"), "Outage");
        ActivityController<ChatActivity> chat = chat(id);
        list(chat.get(), R.id.list_chat, 1);
        chat.pause();
        server.staffReply(id, "Fixed, please check");
        advance(5000);
        waitFor(() -> notification((int) id) != null);
        assertEquals("Fixed, please check", shown(notification((int) id)));
        chat.stop().destroy(); // the chat is left: it polls no more
        server.staffReply(id, "Anything else?");
        advance(5000);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Fixed, please check", shown(notification((int) id)));
    }

    @Test
    public void chatAlarmNotifiesOnlyWhenStaffReplied() throws Exception {
        String bearer = register("rami");
        long id = ticket(bearer, "Speed");
        ActivityController<ChatActivity> chat = chat(id);
        list(chat.get(), R.id.list_chat, 1);
        chat.pause();
        AlarmManager alarms = chat.get().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(String.valueOf(id), sent.getStringExtra("ticket"));
        assertEquals(ApiUtils.KEY, sent.getStringExtra("KEY"));
        assertEquals("1", sent.getStringExtra("new"));
        assertEquals("1", sent.getStringExtra("old"));

        alarm.operation.send();
        waitFor(() -> !ShadowLog.getLogsForTag("messsss10").isEmpty()); // the receiver had its reply
        assertNull(notification(2));
        server.staffReply(id, "We raised your speed");
        alarm.operation.send();
        waitFor(() -> notification(2) != null);
        assertEquals("We raised your speed", shown(notification(2)));

        long other = ticket(bearer, "Router"); // a second chat hands its own counts over
        ActivityController<ChatActivity> second = chat(other);
        list(second.get(), R.id.list_chat, 1);
        second.pause();
        server.staffReply(other, "Your router is replaced");
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        waitFor(() -> "Your router is replaced".equals(shown(notification(2))));
    }
}
