/*
 * Runs the login screen. Credentials come from the text fields or, on start, from the "data"
 * preferences, and are put into a JSON map. That JSON is handed to a JavaScript function in a
 * local page loaded in a WebView. A one-second poll then waits for ApiUtils.PAYLOAD to become
 * non-null and posts it with Retrofit to ApiUtils.BASE_URL. A successful response supplies a token
 * that is stored in ApiUtils and used to schedule a repeating alarm broadcast, before MainActivity
 * is opened. Accounts for fast login are kept as a Gson list in the "users_data" preferences.
 */
package com.braledor.tawasul_net.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.CustomDialog.SavedUsersDialog;
import com.braledor.tawasul_net.CustomDialog.ViewDialog;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.LoginOrSignUpActivity;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.Models.SavedUsersModel;
import com.braledor.tawasul_net.Models.UserKeyModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.NotificationItems.AlarmTriggerBroadcastReceiver;
import com.braledor.tawasul_net.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity2 extends AppCompatActivity {

    WebView webView;
    /**
     * Intent extra key under which showNotification passes the login token to
     * AlarmTriggerBroadcastReceiver; the three constants below are the other extra keys and the
     * repeat type value.
     */
    public static final String M_KEY = "KEY";
    public static final String ALARM_TYPE = "ALARM_TYPE";
    public static final String ALARM_TYPE_REPEAT = "ALARM_TYPE_REPEAT";
    public static final String ALARM_DESCRIPTION = "ALARM_DESCRIPTION";
    /**
     * Reassigned on every successful login by showNotification to an intent aimed at SplashScreen.
     */
    public static Intent notificationIntent;
    /**
     * Static, so these point at the views of the most recently created instance of this activity.
     */
    public static EditText txt_user, txt_pass;
    Button btn_login, btn_fast_login, btn_sign_up_Page;
    CheckBox checkSave, switch_out;
    ProgressBar progress_loading, progress_fast_loading;
    /**
     * Reused for each attempt; cleared before filling so it holds only the username and password
     * keys.
     */
    HashMap<String, String> playloadMap = new HashMap<>();
    JsonEncoder jsonEncoder;
    ViewDialog dialog;
    WarningDialog warningDialog;
    /**
     * Null until loadData runs; loadData always leaves it as a list, empty if nothing is stored.
     */
    ArrayList<SavedUsersModel> array_users = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bar colours are set only from API 21, where these window methods exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.primary_dark));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        btn_login = findViewById(R.id.btn_Login);
        txt_user = findViewById(R.id.username);
        txt_pass = findViewById(R.id.password);
        checkSave = findViewById(R.id.check_save);
        btn_fast_login = findViewById(R.id.btn_fast_login);
        switch_out = findViewById(R.id.switch_out);
        progress_fast_loading = findViewById(R.id.progress_fast_loading);
        btn_sign_up_Page = findViewById(R.id.signup);
        progress_loading = findViewById(R.id.progress_loading);
        dialog = new ViewDialog(this);
        warningDialog = new WarningDialog(this);
        // Syncs the checkbox with the static URL, so a choice made earlier in the process is shown
        // again.
        if (ApiUtils.BASE_URL.equals(ApiUtils.BASE_URL_OUT))
            switch_out.setChecked(true);
        switch_out.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the static URL changes; post_the_data builds a new Retrofit each time, so
                // the switch applies from the next login attempt on.
                if (isChecked)
                    ApiUtils.BASE_URL = ApiUtils.BASE_URL_OUT;
                else ApiUtils.BASE_URL = ApiUtils.BASE_URL_IN;
            }
        });
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The asset page needs JavaScript to run key(...), and the injected object is visible to
        // its script as "Android".
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strUser = txt_user.getText().toString();
                String strPassword = txt_pass.getText().toString();
                // Both fields must be non-empty; whitespace-only input passes this check.
                if (!TextUtils.isEmpty(txt_user.getText()) && !TextUtils.isEmpty(txt_pass.getText())) {
                    progress_loading.setVisibility(View.VISIBLE);
                    btn_login.setVisibility(View.INVISIBLE);
                    playloadMap.clear();
                    playloadMap.put("username", strUser);
                    playloadMap.put("password", strPassword);
                    // The encoder is built from the map as it is right now, after both keys are
                    // set.
                    jsonEncoder = new JsonEncoder(playloadMap);
                    getPlayload_and_post_Data();
                } else {
                    Toast.makeText(LoginActivity2.this, getString(R.string.please_enter_data), Toast.LENGTH_SHORT).show();
                }
            }
        });
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        // The string "null" is the sentinel for "not stored", so both keys must be present for
        // auto-login below.
        String name = pref.getString("username", "null");
        String Password = pref.getString("Password", "null");
        checkSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking wipes the whole "data" file, so the next launch will not auto-login;
                // the "users_data" list is untouched.
                if (!isChecked) {
                    txt_user.setText("");
                    txt_pass.setText("");
                    SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.apply();
                }
            }
        });
        // Auto-login: stored credentials fill the fields and start the same flow as the login
        // button. setChecked(true) fires the listener above, but only unchecking clears data.
        if (!name.equals("null") && !Password.equals("null")) {
            txt_user.setText(name);
            txt_pass.setText(Password);
            checkSave.setChecked(true);
            String strUser = txt_user.getText().toString();
            String strPassword = txt_pass.getText().toString();
            // Stored values could still be empty strings, so the same emptiness check is repeated.
            if (!TextUtils.isEmpty(txt_user.getText()) && !TextUtils.isEmpty(txt_pass.getText())) {
                progress_loading.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.INVISIBLE);
                playloadMap.clear();
                playloadMap.put("username", strUser);
                playloadMap.put("password", strPassword);
                jsonEncoder = new JsonEncoder(playloadMap);
                getPlayload_and_post_Data();
            } else {
                Toast.makeText(this, getString(R.string.please_enter_data), Toast.LENGTH_SHORT).show();
            }
        }
        btn_fast_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads from preferences so the dialog gets a current, non-null list.
                loadData();
                SavedUsersDialog savedUsersDialog = new SavedUsersDialog(LoginActivity2.this);
                savedUsersDialog.showDialog(array_users);
            }
        });
        btn_sign_up_Page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity2.this, SignUpActivity.class));
                finish();
            }
        });
    }

    private void getPlayload_and_post_Data() {
        // Cleared first, so the poll in waitForPlayLoad cannot reuse a payload from an earlier
        // attempt.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        // The client is set after loadUrl, but the page loads asynchronously, so onPageFinished
        // still fires for this asset page. It then calls key('<json>') in the page and starts
        // polling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:" + "key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });

    }

    /**
     * Schedules an inexact, device-waking broadcast that starts now and repeats every 60000 ms
     * (one minute), carrying the token under M_KEY. Request code 0 with FLAG_UPDATE_CURRENT means
     * a later login updates the extras of the same PendingIntent rather than adding another. The
     * manager and PendingIntent are stored in SplashScreen's static fields.
     */
    public void showNotification(String key) {
        SplashScreen.ALARM_MANAGER = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        notificationIntent = new Intent(SplashScreen.M_CONTEXT, SplashScreen.class);
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmTriggerBroadcastReceiver.class);
        alarmIntent.putExtra(ALARM_TYPE, ALARM_TYPE_REPEAT);
        alarmIntent.putExtra(M_KEY, key);
        alarmIntent.putExtra(ALARM_DESCRIPTION, "Repeat Service Background start this broadcast.");
        SplashScreen.PENDING_INTENT = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long timeOnClick = System.currentTimeMillis();
        SplashScreen.ALARM_MANAGER.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeOnClick, 60000, SplashScreen.PENDING_INTENT);
    }

    /**
     * Uses a Handler on the calling thread's looper, which is the main thread when called from
     * onPageFinished. It checks once per second and reschedules itself with no attempt limit until
     * ApiUtils.PAYLOAD is set, then posts it once.
     */
    private void waitForPlayLoad() {
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApiUtils.PAYLOAD == null) {
                    Log.d("Repeat In Login", "to get Playload");
                    waitForPlayLoad();

                } else {
                    post_the_data();
                }
            }
        }, 1000L);

    }

    private void post_the_data() {
        // A fresh Retrofit is built per call so it picks up the current value of the static
        // BASE_URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        // The payload is sent wrapped in PayloadBody exactly as stored in ApiUtils.
        PayloadBody payloadBody = new PayloadBody(ApiUtils.PAYLOAD);
        Call<UserKeyModel> getKeyCall = service.getKey(payloadBody);
        getKeyCall.enqueue(new Callback<UserKeyModel>() {
            @Override
            public void onResponse(Call<UserKeyModel> call, Response<UserKeyModel> response) {
                // Both the normal and fast login controls are restored on any response, since
                // either flow may have hidden them.
                progress_loading.setVisibility(View.INVISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                progress_fast_loading.setVisibility(View.INVISIBLE);
                btn_fast_login.setVisibility(View.VISIBLE);
                // A non-2xx status is shown as wrong credentials; no token is read.
                if (!response.isSuccessful()) {
                    warningDialog.showDialog(getResources().getString(R.string.wrong_data));

                } else {
                    UserKeyModel userKeyModel = response.body();
                    // The same token feeds the repeating alarm and ApiUtils.KEY.
                    showNotification(userKeyModel.getToken());
                    SaveDataAndStartMain(userKeyModel.getToken());
                }
            }

            @Override
            public void onFailure(Call<UserKeyModel> call, Throwable t) {
                progress_loading.setVisibility(View.INVISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                progress_fast_loading.setVisibility(View.INVISIBLE);
                btn_fast_login.setVisibility(View.VISIBLE);
                warningDialog.showDialog(getString(R.string.err_to_connect));
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Writes the credentials to "data" only when "save" is checked, then sets the ApiUtils
     * globals. It reloads the saved-user list and compares by username. Example: saved
     * [("ali","1")], login ("ali","2") gives want_save=false and want_update=true. A new username
     * instead gives want_save=true and the offer to save.
     */
    private void SaveDataAndStartMain(String key) {
        if (checkSave.isChecked()) {
            SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("username", txt_user.getText().toString());
            editor.putString("Password", txt_pass.getText().toString());
            editor.apply();
        }
        ApiUtils.USERNAME = txt_user.getText().toString();
        ApiUtils.PASSWORD = txt_pass.getText().toString();
        ApiUtils.KEY = key;
        loadData();
        boolean want_update = false;
        boolean want_save = true;
        // No early exit: every entry is checked, and any matching username clears want_save.
        for (SavedUsersModel usersModel : array_users) {
            if (usersModel.getUsername().equals(txt_user.getText().toString())) {
                if (!usersModel.getPassword().equals(txt_pass.getText().toString())) {
                    want_update = true;
                    //here password is changed
                }
                want_save = false;
            }
        }
        if (want_save) {
            KAlertDialog builder = new KAlertDialog(LoginActivity2.this, -2);
            builder.setTitleText(getString(R.string.fast_sign_in))
                    .setContentText(getString(R.string.want_save_data))
                    .setConfirmText(getString(R.string.save))
                    .setCancelText(getString(R.string.no_thanks))
                    .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(KAlertDialog sDialog) {
                            // insertItem only runs when the username was not found above, so the
                            // list does not get duplicate usernames from this path.
                            insertItem(txt_user.getText().toString(), txt_pass.getText().toString());
                            startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                            finish();
                        }
                    });
            // Opens MainActivity when the dialog closes, so declining the offer still leads into
            // the app.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                    finish();
                }
            });

            builder.show();
        } else {
            startActivity(new Intent(LoginActivity2.this, MainActivity.class));
            finish();
        }
        // Offers to replace the stored password for each entry whose username matches the login.
        if (want_update) {
            for (SavedUsersModel usersModel : array_users) {
                if (usersModel.getUsername().equals(txt_user.getText().toString())) {
                    KAlertDialog builder = new KAlertDialog(LoginActivity2.this, -2);
                    builder.setTitleText(getString(R.string.update_data))
                            .setContentText(getString(R.string.want_update_password))
                            .setConfirmText(getString(R.string.update_password))
                            .setCancelText(getString(R.string.no_thanks))
                            .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(KAlertDialog sDialog) {
                                    // Changes the entry in array_users in place; saveData then
                                    // rewrites the whole list.
                                    usersModel.setPassword(txt_pass.getText().toString());
                                    saveData();
                                    startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                                    finish();
                                }
                            });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                            finish();
                        }
                    });

                    builder.show();
                }
            }

        }

    }

    /**
     * Serialises the full array_users under "task list" in "users_data"; apply() writes in the
     * background.
     */
    private void saveData() {
        SharedPreferences sharedPreferences = getSharedPreferences("users_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(array_users);
        editor.putString("task list", json);
        editor.apply();
    }

    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("users_data", MODE_PRIVATE);
        Gson gson = new Gson();
        // If the key is missing, json is null, Gson returns null, and the fallback below gives an
        // empty list.
        String json = sharedPreferences.getString("task list", null);
        Type type = new TypeToken<ArrayList<SavedUsersModel>>() {
        }.getType();
        array_users = gson.fromJson(json, type);

        if (array_users == null) {
            array_users = new ArrayList<>();
        }
    }

    /**
     * Repeats loadData's read, leaving array_users as the stored list or an empty one.
     */
    private void show_saved_data() {
        SharedPreferences sharedPreferences = getSharedPreferences("users_data", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("task list", null);
        Type type = new TypeToken<ArrayList<SavedUsersModel>>() {
        }.getType();
        array_users = gson.fromJson(json, type);

        if (array_users == null) {
            array_users = new ArrayList<>();
        }
    }

    /**
     * Appends, saves, then reloads, so array_users matches the stored JSON afterwards.
     */
    private void insertItem(String user, String pass) {
        array_users.add(new SavedUsersModel(user, pass));
        saveData();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // LoginOrSignUpActivity is started before the default back handling finishes this
        // activity.
        startActivity(new Intent(this, LoginOrSignUpActivity.class));
        super.onBackPressed();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 21 through 24, clearing the night bits leaves uiMode as UI_MODE_NIGHT_UNDEFINED
        // (0) before the configuration is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & (~Configuration.UI_MODE_NIGHT_MASK);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
