package com.braledor.tawasul_net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.braledor.tawasul_net.Activities.*;
import com.braledor.tawasul_net.Activities.Fragments.*;
import com.braledor.tawasul_net.Adapters.ViewPagerAdapter;
import com.braledor.tawasul_net.CustomDialog.ExitDialog;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kinda.alert.KAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;

import me.relex.circleindicator.CircleIndicator;
import portal.PortalServer;

public class MainScreenTest extends AppTest {

    private static final long GIB = 1L << 30;
    private MainActivity main;

    /** Signs "amal" up, pays a month with the pin, uses 2.5 of its 10 GiB, starts the app from its splash screen
     *  and waits for the home data and the licence refusal (its System.exit is due 5 s on the clock later). */
    private void open(String pin) throws Exception {
        MainFragment.ID = null;
        String bearer = register("amal");
        api().charge(new PayloadBody("{\"pin\":\"" + pin + "\"}"), bearer).execute();
        api().charge_balance2(new PayloadBody("{}"), bearer).execute();
        server.meter("amal", LocalDate.now().toString(), 5 * GIB / 2);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        advance(1600);
        waitFor(splash::isFinishing);
        main = next(splash, MainActivity.class);
        waitFor(() -> MainFragment.ID != null && text(R.id.txt_days).length() > 0
                && text(R.id.txt_profile_name).length() > 0 && !ShadowDialog.getShownDialogs().isEmpty());
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void drawer(int position) {
        RecyclerView list = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
    }

    private Intent started(Class<?> expected) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static KAlertDialog alert() {
        return (KAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static long warnings(String message) {
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.txt_warning_message))
                .filter(t -> t != null && t.getText().toString().equals(message)).count();
    }

    private static void pull(View swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Asks to renew, confirms, and plays the payload page. */
    private void renew() {
        view(R.id.btn_extend_main).performClick();
        alert().getConfirmButton().performClick();
        playPage((WebView) view(R.id.web_encode));
        advance(1000);
    }

    @Test
    public void licenceRefusalShowsAndDrawerOpensEachScreen() throws Exception {
        open("2222333344445555");
        KAlertDialog licence = (KAlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Error 3", licence.getTitleText().toString());
        assertTrue(licence.getContentText().toString().startsWith("Unable to get the licence: "));
        drawer(2);
        assertTrue(shown() instanceof DataUsageFragment);
        drawer(3);
        assertTrue(shown() instanceof ProfileFragment);
        drawer(1);
        assertTrue(shown() instanceof MainFragment);
        Class<?>[] screens = {ChargeActivity.class, ActivityProfilesList.class, ExtensionsActivity.class,
                TicketsActivity.class, ActivityLogs.class};
        for (int i = 0; i < screens.length; i++) {
            drawer(4 + i);
            assertEquals(i == 4 ? MainFragment.ID : null, started(screens[i]).getStringExtra("id"));
        }
    }

    /** Lets the drawer's slide finish: Robolectric moves it only when the window draws. */
    private void settle() {
        advance(700);
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        waitFor(() -> true);
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenTogglesExitDialog() throws Exception {
        open("2222333344445555");
        main.update();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update));
        DrawerLayout layout = (DrawerLayout) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout)
                .getParent();
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        settle();
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        drawer(3);
        main.onBackPressed();
        waitFor(() -> shown() instanceof MainFragment);
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        main.onBackPressed();
        assertFalse(exit.isShowing());
        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        new ExitDialog(main).showDialog();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_exit).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(exit.isShowing());
        new ExitDialog(main).showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        started(LoginActivity2.class);
    }

    @Test
    public void signOutRowAsksThenSignsOut() throws Exception {
        open("2222333344445555");
        String topic = "com_braledor_tawasul_net" + MainFragment.ID;
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(topic));
        SharedPreferences kept = main.getSharedPreferences("data", 0);
        kept.edit().putString("username", "amal").commit();
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        main.findViewById(R.id.lay_logout).performClick();
        assertEquals("Do you want to log out?", alert().getContentText().toString());
        alert().getCancelButton().performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.lay_logout).performClick();
        alert().getConfirmButton().performClick();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(topic));
        assertTrue(kept.getAll().isEmpty());
        started(LoginActivity2.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsServiceUserAndDashboardAndReloads() throws Exception {
        open("4444555566667777");
        assertEquals("7.5", text(R.id.txt_available_package));
        assertEquals("10.0", text(R.id.txt_sas_package));
        assertEquals("GB", text(R.id.txt_package_size_name));
        assertEquals(75, ((ProgressBar) view(R.id.progress)).getProgress());
        assertEquals("Basic 10 GB", text(R.id.txt_profile_name));
        assertEquals("100 EGP", text(R.id.txt_profile_price));
        assertEquals("10 GB for 30 days, up to 4 Mbps", text(R.id.txt_profile_details));
        assertEquals("Online", text(R.id.txt_online));
        assertEquals("150 EGP", text(R.id.txt_profile_balance));
        assertEquals("amal", text(R.id.txt_name));
        assertEquals(MainFragment.ID, text(R.id.txt_id));
        assertEquals("Account ID: " + MainFragment.ID, MainActivity.toolbar.getTitle().toString());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("com_braledor_tawasul_net" + MainFragment.ID));
        assertEquals("30", text(R.id.txt_days));
        assertTrue(text(R.id.txt_last_update).matches("\\d\\d : \\d\\d : \\d\\d"));

        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) view(R.id.view_pager)).getAdapter();
        assertEquals(2, ((CircleIndicator) view(R.id.indicator)).getChildCount());
        ArcProgress arc = pages.getItem(0).getView().findViewById(R.id.arc_progress);
        CircularProgressIndicator balance = pages.getItem(1).getView().findViewById(R.id.circular_progress);
        waitFor(() -> arc.getProgress() == 75 && balance.getProgressText().length() > 0);
        assertEquals("7.5 GB", arc.getBottomText());
        assertEquals("150 EGP", balance.getProgressText());
        assertEquals(150, balance.getProgress(), 0);
        assertEquals(100, balance.getMaxProgress(), 0);

        view(R.id.card_code).performClick();
        assertEquals(View.VISIBLE, view(R.id.lay_code).getVisibility());
        assertNotNull(((ImageView) view(R.id.image_qr)).getDrawable());
        view(R.id.card_code).performClick();
        assertEquals(View.GONE, view(R.id.lay_code).getVisibility());

        String bearer = "Bearer " + ApiUtils.KEY;
        api().charge_balance2(new PayloadBody("{}"), bearer).execute();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipeContainer);
        view(R.id.lay112).performClick();
        assertTrue(swipe.isRefreshing());
        waitFor(() -> text(R.id.txt_days).equals("60") && text(R.id.txt_profile_balance).equals("50 EGP")
                && text(R.id.txt_available_package).equals("10.0") && !swipe.isRefreshing());
        server.meter("amal", LocalDate.now().toString(), 5 * GIB / 2);
        api().charge(new PayloadBody("{\"pin\":\"1111222233334444\"}"), bearer).execute();
        pull(swipe);
        waitFor(() -> text(R.id.txt_available_package).equals("7.5") && text(R.id.txt_profile_balance).equals("100 EGP"));
        server.meter("amal", LocalDate.now().toString(), 15 * GIB / 2 - (212L << 20));
        pull(swipe);
        waitFor(() -> text(R.id.txt_available_package).equals("212.0"));
        assertEquals("MB", text(R.id.txt_available_size_name));
        assertEquals("GB", text(R.id.txt_package_size_name));

        int[] buttons = {R.id.btn_charge_main, R.id.card_balance, R.id.btn_add_balance, R.id.card_gega,
                R.id.btn_change_profile, R.id.card_inbox, R.id.btn_moreData};
        Class<?>[] screens = {ChargeActivity.class, ChargeActivity.class, ChargeActivity.class,
                ExtensionsActivity.class, ActivityProfilesList.class, ActivityLogs.class, WebViewer.class};
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            assertEquals(i == 5 ? MainFragment.ID : null, started(screens[i]).getStringExtra("id"));
        }
    }

    @Test
    public void renewAsksThenRenewsFromTheBalanceOrShowsTheRefusal() throws Exception {
        open("2222333344445555");
        ApiUtils.BASE_URL_IN = "outside";
        view(R.id.btn_extend_main).performClick();
        assertEquals("Are you sure?", alert().getTitleText().toString());
        assertTrue(alert().getContentText().toString().matches(".*Basic 10 GB.*100 +EGP"));
        alert().getCancelButton().performClick();
        renew();
        waitFor(() -> "not enough balance: 100 needed, 0 held".equals(alert().getContentText().toString()));
        assertEquals("Something went wrong", alert().getTitleText().toString());
        api().charge(new PayloadBody("{\"pin\":\"3333444455556666\"}"), "Bearer " + ApiUtils.KEY).execute();
        renew();
        waitFor(() -> "Nice!".equals(alert().getTitleText().toString()) && text(R.id.txt_days).equals("60"));
        assertEquals("0 EGP", text(R.id.txt_profile_balance));
    }

    @Test
    public void renewInsideTheNetworkSignsAMacUserInAgainWithTheFastPassword() throws Exception {
        String mac = "0A:1B:2C:3D:4E:5F";
        String bearer = register(mac, ApiUtils.FAST_PASS);
        api().charge(new PayloadBody("{\"pin\":\"2222333344445555\"}"), bearer).execute();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> mac.equals(ApiUtils.USERNAME) && text(R.id.txt_profile_name).length() > 0
                && !ShadowDialog.getShownDialogs().isEmpty());
        String token = ApiUtils.KEY;
        renew();
        waitFor(() -> "Nice!".equals(alert().getTitleText().toString()));
        playPage((WebView) view(R.id.web_encode)); // the sign-in again
        advance(1000);
        waitFor(() -> !token.equals(ApiUtils.KEY) || main.isFinishing());
        assertFalse(main.isFinishing());
        waitFor(() -> text(R.id.txt_days).equals("30"));
    }

    @Test
    public void homeLeftBeforeItsRepliesCameDoesNotCrash() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            pointAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            drawer(3); // the profile takes the home's place while its calls wait
        } // the server goes away: the calls fail
        waitFor(() -> warnings("Unable to connect to the server") == 1);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void renewWithAnUnknownTokenRestartsAndWithNoServerSaysSo() throws Exception {
        open("2222333344445555");
        server.stop();
        pointAt("http://127.0.0.1:1/");
        renew();
        waitFor(() -> "Unable to connect to the server".equals(alert().getContentText().toString()));
        server = new PortalServer();
        server.start();
        pointAt(server.getBaseUrl());
        renew();
        waitFor(main::isFinishing);
        started(SplashScreen.class);
    }

    @Test
    public void homeReportsRefusedAndFailedCallsAndLogsNeedAnId() {
        MainFragment.ID = null;
        ApiUtils.KEY = "unknown";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> warnings("Unauthorized") == 2 && "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        view(R.id.btn_extend_main).performClick(); // no service data: nothing to renew
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof KAlertDialog
                && "Are you sure?".equals(((KAlertDialog) d).getTitleText().toString())));
        drawer(8);
        assertEquals("No id detected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowToast.reset();
        view(R.id.card_inbox).performClick(); // the home's inbox card too
        assertEquals("No id detected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        server.stop();
        pointAt("http://127.0.0.1:1/");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipeContainer);
        view(R.id.lay112).performClick();
        waitFor(() -> warnings("Unable to connect to the server") == 1 && !swipe.isRefreshing());
    }

    @Test
    public void profileShowsTheAccountReloadsAndOpensItsScreens() throws Exception {
        open("4444555566667777");
        drawer(3);
        waitFor(() -> text(R.id.txt_username).equals("amal") && text(R.id.txt_profile_name).length() > 0);
        assertEquals("Active", text(R.id.txt_expression_status));
        assertEquals("Online", text(R.id.txt_online));
        assertEquals("100 EGP", text(R.id.txt_profile_price));
        assertEquals("10 GB for 30 days, up to 4 Mbps", text(R.id.txt_profile_details));
        String bearer = "Bearer " + ApiUtils.KEY;
        assertEquals(api().getServiceData(bearer).execute().body().getData().getExpiration(),
                text(R.id.txt_expression_date));
        assertEquals("150 EGP", text(R.id.txt_balance));
        assertEquals(MainFragment.ID, text(R.id.txt_id));
        assertEquals(MainFragment.ID, text(R.id.txt_main_id));
        assertEquals("amal", text(R.id.txt_name));
        api().charge(new PayloadBody("{\"pin\":\"1111222233334444\"}"), bearer).execute();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipeContainer);
        pull(swipe);
        waitFor(() -> text(R.id.txt_balance).equals("200 EGP"));
        view(R.id.btn_change_profile).performClick();
        started(ActivityProfilesList.class);
        view(R.id.btn_moreStatus).performClick();
        started(WebViewer.class);
        view(R.id.btn_logout).performClick();
        started(LoginActivity2.class);
        server.stop();
        pointAt("http://127.0.0.1:1/");
        swipe.setRefreshing(true);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("200 EGP", text(R.id.txt_balance));
    }

    @Test
    public void webViewerLoadsThePortalWithProgressAndGoesBack() {
        WebViewer web = Robolectric.buildActivity(WebViewer.class).setup().get();
        WebView page = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(ApiUtils.BASE_URL, shadow.getLastLoadedUrl());
        ProgressBar bar = web.findViewById(R.id.My_Prog);
        shadow.getWebViewClient().onPageStarted(page, ApiUtils.BASE_URL, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebViewClient().onPageFinished(page, ApiUtils.BASE_URL);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadow.setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, shadow.getGoBackInvocations()); // only Back goes back
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
    }
}
