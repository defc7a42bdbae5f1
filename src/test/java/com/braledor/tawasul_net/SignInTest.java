package com.braledor.tawasul_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.braledor.tawasul_net.Activities.LoginActivity2;
import com.braledor.tawasul_net.Activities.MainActivity;
import com.braledor.tawasul_net.Activities.SignUpActivity;
import com.braledor.tawasul_net.Activities.SplashScreen;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NotificationItems.AlarmTriggerBroadcastReceiver;
import com.kinda.alert.KAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Before
    public void splashRanBefore() {
        // The launcher screen sets it before any sign-in screen; the alarm's intent needs it.
        SplashScreen.M_CONTEXT = RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashWithNoServerGoesToLoginOrSignUp() {
        server.stop();
        pointAt("http://127.0.0.1:1/");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        advance(1600);
        waitFor(() -> splash.isFinishing());
        assertEquals(LoginOrSignUpActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashSignsTheLastUserInAgainAndOpensMain() throws Exception {
        register("hal");
        ApiUtils.KEY = null;
        assertEquals(MainActivity.class.getName(), started(splash()));
        assertEquals("hal", api().getUserData("Bearer " + ApiUtils.KEY).execute().body().getData2().getUsername());
        assertQuotaAlarm();
    }

    @Test
    public void splashWithNoPastSignInOrAnErrorAnswerGoesToLoginOrSignUp() {
        assertEquals(LoginOrSignUpActivity.class.getName(), started(splash())); // status -1
        pointAt(server.getBaseUrl() + "down/"); // HTTP 404
        assertEquals(LoginOrSignUpActivity.class.getName(), started(splash()));
    }

    @Test
    public void chooseOpensSignInOrSignUpAndSavedCredentialsGoStraightToSignIn() {
        LoginOrSignUpActivity choose = Robolectric.buildActivity(LoginOrSignUpActivity.class).setup().get();
        choose.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(LoginActivity2.class.getName(), started(choose));
        choose = Robolectric.buildActivity(LoginOrSignUpActivity.class).setup().get();
        choose.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), started(choose));
        prefs("data").edit().putString("username", "ann").putString("Password", "secret1").commit();
        assertEquals(LoginActivity2.class.getName(),
                started(Robolectric.buildActivity(LoginOrSignUpActivity.class).setup().get()));
    }

    @Test
    public void signInKeepsCredentialsOffersFastSignInAndOpensMain() throws Exception {
        register("ann");
        ApiUtils.KEY = null;
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(login, R.id.username, "ann");
        type(login, R.id.password, "secret1");
        ((CheckBox) login.findViewById(R.id.check_save)).setChecked(true);
        submit(login, R.id.btn_Login);
        KAlertDialog offer = (KAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.want_save_data), offer.getContentText().toString());
        assertQuotaAlarm();
        assertEquals("secret1", prefs("data").getString("Password", null));
        offer.getConfirmButton().performClick();
        assertEquals("[{\"username\":\"ann\",\"password\":\"secret1\"}]", prefs("users_data").getString("task list", null));
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void fastSignInFillsTheFieldsAndAChangedPasswordIsOfferedForUpdate() throws Exception {
        register("bob");
        prefs("users_data").edit().putString("task list", "[{\"username\":\"bob\",\"password\":\"old1\"}]").commit();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.findViewById(R.id.btn_fast_login).performClick();
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.list_users);
        View row = users.getAdapter().getView(0, null, users);
        assertEquals("bob", ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString());
        users.performItemClick(row, 0, 0);
        assertEquals("bob", text(login, R.id.username));
        assertEquals("old1", text(login, R.id.password));
        type(login, R.id.password, "secret1");
        submit(login, R.id.btn_Login);
        KAlertDialog offer = (KAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.want_update_password), offer.getContentText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof KAlertDialog).count()); // no save offer
        offer.getConfirmButton().performClick();
        assertEquals("[{\"username\":\"bob\",\"password\":\"secret1\"}]", prefs("users_data").getString("task list", null));
        assertTrue(prefs("data").getAll().isEmpty()); // "save" was not checked
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void savedCredentialsSignInByThemselvesThroughTheOutsideSwitch() throws Exception {
        register("cy");
        String outside = ApiUtils.BASE_URL;
        ApiUtils.BASE_URL = ApiUtils.BASE_URL_IN = "http://127.0.0.1:1/";
        prefs("data").edit().putString("username", "cy").putString("Password", "secret1").commit();
        prefs("users_data").edit().putString("task list", "[{\"username\":\"cy\",\"password\":\"secret1\"}]").commit();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        CheckBox out = login.findViewById(R.id.switch_out);
        assertFalse(out.isChecked());
        out.setChecked(true);
        assertEquals(outside, ApiUtils.BASE_URL);
        out.setChecked(false);
        assertEquals(ApiUtils.BASE_URL_IN, ApiUtils.BASE_URL);
        out.setChecked(true);
        reply(login, R.id.btn_Login);
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void signInRefusedEmptyAndUnreachable() throws Exception {
        register("dan");
        prefs("data").edit().putString("username", "dan").putString("Password", "wrong1").commit();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        reply(login, R.id.btn_Login);
        assertEquals(login.getString(R.string.wrong_data), warning());
        ((CheckBox) login.findViewById(R.id.check_save)).setChecked(false);
        assertEquals("", text(login, R.id.username));
        assertTrue(prefs("data").getAll().isEmpty());
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals(login.getString(R.string.please_enter_data), ShadowToast.getTextOfLatestToast());
        type(login, R.id.username, "dan");
        type(login, R.id.password, "secret1");
        server.stop();
        pointAt("http://127.0.0.1:1/");
        submit(login, R.id.btn_Login);
        assertEquals(login.getString(R.string.err_to_connect), warning());
    }

    @Test
    public void signUpOpensMainWithTheNewToken() throws Exception {
        SignUpActivity up = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp(up, "eve", "0912345678");
        assertEquals(MainActivity.class.getName(), started(up));
        assertEquals("eve", api().getUserData("Bearer " + ApiUtils.KEY).execute().body().getData2().getUsername());
    }

    @Test
    public void signUpRefusals() throws Exception {
        register("fay");
        SignUpActivity up = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(up, R.id.username, "gus");
        type(up, R.id.password, "secret1");
        up.findViewById(R.id.btn_signup).performClick();
        assertEquals(up.getString(R.string.please_enter_data), ShadowToast.getTextOfLatestToast());
        signUp(up, "fay", "0912345678");
        assertEquals(up.getString(R.string.existed_user), warning());
        signUp(up, "gus", " ");
        assertEquals("username, mobile and password are required", warning());
        pointAt(server.getBaseUrl() + "down/");
        signUp(up, "gus", "0912345678");
        assertEquals(up.getString(R.string.sign_in_not_available), warning());
    }

    private static SplashScreen splash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        advance(1600);
        waitFor(splash::isFinishing);
        return splash;
    }

    private static void signUp(SignUpActivity up, String username, String mobile) {
        type(up, R.id.username, username);
        type(up, R.id.password, "secret1");
        type(up, R.id.mobile, mobile);
        submit(up, R.id.btn_signup);
    }

    /** Clicks the button, plays the page and waits for the server's reply (the button shows again). */
    private static void submit(Activity screen, int button) {
        screen.findViewById(button).performClick();
        reply(screen, button);
    }

    private static void reply(Activity screen, int button) {
        playPage(screen.findViewById(R.id.webView));
        advance(1000);
        waitFor(() -> screen.findViewById(button).getVisibility() == View.VISIBLE);
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    private static String warning() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_warning_message)).getText().toString();
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The repeating quota alarm, every minute, for AlarmTriggerBroadcastReceiver with the kept token. */
    private static void assertQuotaAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmTriggerBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(ApiUtils.KEY, intent.getStringExtra("KEY"));
        assertEquals(60000, alarm.getIntervalMs());
    }
}
