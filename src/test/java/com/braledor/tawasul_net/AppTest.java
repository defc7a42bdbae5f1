package com.braledor.tawasul_net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Runs the app against the portal stand-in, playing the parts of the host that Robolectric leaves out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Retrofit hands its callbacks to the main looper only on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected PortalServer server;

    @Before
    public void startServer() {
        server = new PortalServer();
        server.start();
        pointAt(server.getBaseUrl());
        ApiUtils.KEY = null;
        ApiUtils.PAYLOAD = null;
        // The store page that MainActivity reads its newest version from can't be reached here: that task never runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void pointAt(String url) {
        ApiUtils.BASE_URL = url;
        ApiUtils.BASE_URL_IN = url;
        ApiUtils.BASE_URL_OUT = url;
    }

    /** The app's own API, called directly to set up what a test starts from. */
    protected static APIService api() {
        return new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    /** Signs a new user up (password "secret1") and keeps the token as the app does; returns "Bearer token". */
    protected static String register(String username) throws IOException {
        return register(username, "secret1");
    }

    protected static String register(String username, String password) throws IOException {
        String payload = "{\"username\":\"" + username + "\",\"email\":\"" + username + "@example.com\","
                + "\"mobile\":\"0912345678\",\"password\":\"" + password + "\",\"confirm_password\":\"" + password + "\"}";
        ApiUtils.KEY = api().signUp(new PayloadBody(payload)).execute().body().getToken();
        return "Bearer " + ApiUtils.KEY;
    }

    /** Runs what is due on the main looper until the condition holds, waiting for the server's replies. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running the delayed tasks that fall due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Plays the WebView: the page loads, key(text) runs and hands its text to Android.getPlayload. */
    protected static void playPage(WebView webView) {
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        String script = page.getLastLoadedUrl();
        String text = script.substring(script.indexOf("key('") + 5, script.lastIndexOf("')"));
        StringBuilder unescaped = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && text.charAt(i + 1) == 'u') {
                unescaped.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '\\') {
                unescaped.append(text.charAt(++i));
            } else {
                unescaped.append(c);
            }
        }
        ((WebAppInterface) page.getJavascriptInterface("Android")).getPlayload(unescaped.toString());
    }

    /** The activity that the given one started, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
