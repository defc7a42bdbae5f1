/*
 * Registers a user account and, on success, stores the returned token and schedules a repeating
 * background alarm. The username, mobile and password go into a map that JsonEncoder turns into
 * JSON. A hidden WebView page receives that JSON through its key() function, and a one-second poll
 * waits for the static ApiUtils.PAYLOAD to become non-null before posting it. The response status
 * selects the outcome: -1 reports an existing user, 200 schedules the alarm and opens
 * MainActivity, and any other status shows the server's message. The token saved in ApiUtils.KEY
 * is the one NewTicketActivity later sends as its bearer token, and the alarm objects are kept in
 * static fields on SplashScreen.
 */
package com.braledor.tawasul_net.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.LoginOrSignUpActivity;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.Models.SignUpModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.NotificationItems.AlarmTriggerBroadcastReceiver;
import com.braledor.tawasul_net.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sign UP activity class
 */
public class SignUpActivity extends AppCompatActivity {

    /**
     * This and the ALARM_ constants below are extra keys and values put on the alarm broadcast
     * intent in showNotification.
     */
    public static final String M_KEY = "KEY";

    /**
     * Public and static; assigned in showNotification with SplashScreen.M_CONTEXT as its context.
     */
    public static Intent notificationIntent;
    public static final String ALARM_DESCRIPTION = "ALARM_DESCRIPTION";
    public static final String ALARM_TYPE = "ALARM_TYPE";
    public static final String ALARM_TYPE_REPEAT = "ALARM_TYPE_REPEAT";

    EditText txt_username, txt_password, txt_mobile;
    Button signup, signin;
    CheckBox checkBox;
    WebView webView;
    ProgressBar progress_loading;
    HashMap<String, String> playloadMap = new HashMap<>();
    JsonEncoder jsonEncoder;
    WarningDialog warningDialog;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The bar colours are set before super.onCreate, and only from API 21, where these window
        // calls exist.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.primary_dark));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        txt_username = (EditText) findViewById(R.id.username);
        txt_password = (EditText) findViewById(R.id.password);
        txt_mobile = (EditText) findViewById(R.id.mobile);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        signup = (Button) findViewById(R.id.btn_signup);
        signin = (Button)findViewById(R.id.btn_bac_to_login);
        warningDialog = new WarningDialog(this);

        progress_loading = (ProgressBar) findViewById(R.id.progress_loading);


        // Hidden helper WebView with JavaScript enabled and WebAppInterface exposed as "Android",
        // used only to run the local page's script.
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android" );


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String username = txt_username.getText().toString();
                final String password = txt_password.getText().toString();
                final String mobile = txt_mobile.getText().toString();

                // Only empty fields are rejected; text made of spaces passes, and the values are
                // sent untrimmed.
                if (!TextUtils.isEmpty(txt_username.getText()) && !TextUtils.isEmpty(txt_password.getText()) && !TextUtils.isEmpty(txt_mobile.getText())){
                    // Get The Payload
                    progress_loading.setVisibility(View.VISIBLE);
                    // The progress bar replaces the button, so a second sign-up cannot start until
                    // a callback restores it.
                    signup.setVisibility(View.INVISIBLE);
                    playloadMap.clear();
                    playloadMap.put("username",username);
                    // The email is sent as a fixed value rather than read from the form.
                    playloadMap.put("email","user@example.com");
                    playloadMap.put("mobile",mobile);
                    playloadMap.put("password",password);
                    // The same password is sent as its own confirmation, so the two always match.
                    playloadMap.put("confirm_password",password);
                    jsonEncoder = new JsonEncoder(playloadMap);

                    getPlayload_and_post_Data();

                }else {
                    Toast.makeText(SignUpActivity.this, getString(R.string.please_enter_data), Toast.LENGTH_SHORT).show();
                }

            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() keeps the sign-up form off the back stack once the user switches to
                // login.
                startActivity(new Intent(SignUpActivity.this, LoginActivity2.class));
                finish();
            }
        });


    }

    /**
     * Loads the local page and, when it finishes, passes the JSON built in the click handler to
     * its key() function and starts polling.
     */
    private void getPlayload_and_post_Data() {

        // Cleared so the poll waits for a payload produced by this request, not one left from an
        // earlier screen or attempt.
        ApiUtils.PAYLOAD = null; // Reset to null
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('"+jsonEncoder.getJson()+"')");

                waitForPlayLoad();
            }
        });

    }

    /**
     * Each check runs one second after the previous one; a miss schedules another check, and the
     * first non-null payload triggers the post.
     */
    private void waitForPlayLoad() {

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApiUtils.PAYLOAD == null){
                    Log.d("Repeat In SignUp", "to get Playload");
                    waitForPlayLoad();
                }else {
                    post_the_data();
                }
            }
        }, 1000);

    }

    /**
     * Default Gson converter; this request carries only the payload and no bearer token, since
     * none exists before sign-up.
     */
    private void post_the_data() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        apiService.signUp(new PayloadBody(ApiUtils.PAYLOAD)).enqueue(new Callback<SignUpModel>() {
            @Override
            public void onResponse(Call<SignUpModel> call, Response<SignUpModel> response) {

                // Both callbacks hide the progress bar and show the button again, so the user can
                // retry after any outcome.
                progress_loading.setVisibility(View.INVISIBLE);
                signup.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    SignUpModel signUpModel = response.body();
                    // Checked in order: -1 means the account already exists, 200 means success,
                    // and any other status shows the server's own message.
                    if (signUpModel.getStatus() == -1){
                        // if This user Account is existed
                        warningDialog.showDialog(getString(R.string.existed_user));
                    }else if (signUpModel.getStatus() == 200){
                        // if Status 200
                        showNotification(signUpModel.getToken());
                        // The alarm is scheduled with the new token before this screen is left.
                        SaveDataAndStartMain(signUpModel.getToken());
                    }else {
                        warningDialog.showDialog(signUpModel.getMessage());
                    }

                } else {
                    // Any non-2xx response shows the same fixed string, whatever the HTTP code.
                    warningDialog.showDialog(getString(R.string.sign_in_not_available));
                }
            }

            @Override
            public void onFailure(Call<SignUpModel> call, Throwable t) {

                progress_loading.setVisibility(View.INVISIBLE);
                signup.setVisibility(View.VISIBLE);
                // if Error on Server or connection
                warningDialog.showDialog(getString(R.string.err_to_connect));
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Stores the token in the static ApiUtils.KEY, where later requests read it, then replaces
     * this screen with MainActivity.
     */
    private void SaveDataAndStartMain(String token) {
        ApiUtils.KEY = token;
        startActivity(new Intent(SignUpActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Schedules a repeating broadcast to AlarmTriggerBroadcastReceiver that carries the token,
     * keeping the AlarmManager and PendingIntent in static fields on SplashScreen.
     */
    public void showNotification(String key) {
        SplashScreen.ALARM_MANAGER = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        notificationIntent = new Intent(SplashScreen.M_CONTEXT, SplashScreen.class);

        // alarm for the Repeat receive
        Intent intent1 = new Intent(getApplicationContext(), AlarmTriggerBroadcastReceiver.class);
        intent1.putExtra(ALARM_TYPE, ALARM_TYPE_REPEAT);
        intent1.putExtra(M_KEY,key);
        intent1.putExtra(ALARM_DESCRIPTION, "Repeat Service Background start this broadcast."); //description of alarm
        // Request code 0 with FLAG_UPDATE_CURRENT means that a later call matching the same intent
        // reuses the existing PendingIntent with its extras replaced, for example by a newer
        // token, rather than creating a second one.
        SplashScreen.PENDING_INTENT = PendingIntent.getBroadcast(getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        long ONE_MINUTE = 60000;

        final long currentTimeMillis = System.currentTimeMillis(); //get current time in milliseconds

        // The first trigger is due now and then about every 60000 ms; RTC_WAKEUP can wake the
        // device, and inexact repeating lets the system shift delivery times.
        SplashScreen.ALARM_MANAGER.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                currentTimeMillis,
                (ONE_MINUTE),
                SplashScreen.PENDING_INTENT);

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 21 through 24 only, the night bits of uiMode are cleared and the other bits are
        // kept before the configuration is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        // Opens LoginOrSignUpActivity and finishes this screen before the default back handling
        // runs.
        startActivity(new Intent(SignUpActivity.this, LoginOrSignUpActivity.class));
        finish();
        super.onBackPressed();
    }
}
