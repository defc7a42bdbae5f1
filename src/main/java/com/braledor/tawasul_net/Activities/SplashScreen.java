/*
 * Shows the splash screen. It displays the app version, plays a bounce animation on the logo, and
 * when the animation ends requests the user's key through Retrofit. A 200 status stores the token
 * in ApiUtils.KEY, schedules a repeating broadcast carrying that token, and opens MainActivity.
 * Any other status, an unsuccessful HTTP response or a network failure opens
 * LoginOrSignUpActivity; the last two also first switch ApiUtils.BASE_URL to BASE_URL_OUT. The
 * calls run in a fixed order: onCreate starts the animation, its end listener calls getKey, and
 * the callback picks the next screen.
 */
package com.braledor.tawasul_net.Activities;

import android.animation.Animator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.braledor.tawasul_net.LoginOrSignUpActivity;
import com.braledor.tawasul_net.Models.UserKeyModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NotificationItems.AlarmTriggerBroadcastReceiver;
import com.braledor.tawasul_net.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreen extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; showNotification builds notificationIntent from it, so it
     * must run after onCreate.
     */
    public static Context M_CONTEXT;

    String currentVersion;

    public static AlarmManager ALARM_MANAGER;
    public static PendingIntent PENDING_INTENT;

    public static Intent notificationIntent;
    public static final String M_KEY = "KEY";
    public static final String ALARM_DESCRIPTION = "ALARM_DESCRIPTION";
    public static final String ALARM_TYPE = "ALARM_TYPE";
    public static final String ALARM_TYPE_REPEAT = "ALARM_TYPE_REPEAT";

    ImageView img_4u, img_network;
    ProgressBar progress_splash;
    /**
     * Set true when the intent extras hold a "start" key; nothing here sets it back to false, so
     * it stays true while the process lives.
     */
    public static boolean START_CHAT = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch intent is passed in by hand because the system calls onNewIntent only for
        // later intents sent to an existing instance, so without this a "start" extra on the first
        // launch would be missed.
        onNewIntent(getIntent());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        img_4u = (ImageView)findViewById(R.id.image4u);
        // The logo stays hidden until the animation's start callback shows it together with the
        // progress bar.
        img_4u.setVisibility(View.INVISIBLE);
        img_network = (ImageView)findViewById(R.id.image_network);
        progress_splash = (ProgressBar)findViewById(R.id.progress_splash);

        M_CONTEXT = this;

        // Get application Version
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            currentVersion = packageInfo.versionName;
            TextView txt_version = (TextView)findViewById(R.id.txt_version);
            txt_version.setText(currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Start The Application and Logo animation
        StartAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null ){
            // Only the presence of the key matters; its value is never read.
            if (bundle.containsKey("start")){
                START_CHAT = true;
            }
        }
    }

    public void showNotification(String key) {
        ALARM_MANAGER = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        notificationIntent = new Intent(M_CONTEXT, SplashScreen.class);

        // alarm for the Repeat receive
        Intent intent1 = new Intent(getApplicationContext(), AlarmTriggerBroadcastReceiver.class);
        intent1.putExtra(ALARM_TYPE, ALARM_TYPE_REPEAT);
        intent1.putExtra(M_KEY,key);
        intent1.putExtra(ALARM_DESCRIPTION, "Repeat Service Background start this broadcast."); //description of alarm
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call reuses the same PendingIntent
        // and replaces its extras, so the receiver gets the newest key.
        PENDING_INTENT = PendingIntent.getBroadcast(getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        long ONE_MINUTE = 60000;

        final long currentTimeMillis = System.currentTimeMillis(); //get current time in milliseconds

        // The first trigger is now and then about every 60000 ms. The system may shift inexact
        // alarms, and RTC_WAKEUP wakes the device. Scheduling with an equal PendingIntent replaces
        // the earlier alarm rather than adding one.
        ALARM_MANAGER.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                currentTimeMillis,
                (ONE_MINUTE),
                PENDING_INTENT);

    }

    private void getKey() {

        // The base URL is read when this builder runs, so a switch to BASE_URL_OUT made by an
        // earlier failure takes effect here.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        apiService.getKey().enqueue(new Callback<UserKeyModel>() {
            @Override
            public void onResponse(Call<UserKeyModel> call, Response<UserKeyModel> response) {
                if (response.isSuccessful()) {

                    UserKeyModel userKeyModel = response.body();
                    // Only status 200 leads to MainActivity; -1 and every other value go to the
                    // login screen.
                    if (userKeyModel.getStatus() == -1){
                        // if This user Account is not found
                        startActivity(new Intent(SplashScreen.this, LoginOrSignUpActivity.class));
                        // finish removes the splash from the back stack, so pressing back on the
                        // next screen does not return here.
                        finish();
                    }else if (userKeyModel.getStatus() == 200){
                        // if Status 200
                        ApiUtils.KEY = userKeyModel.getToken();
                        // The token is both kept in ApiUtils for requests and put into the alarm's
                        // extras so the broadcast receiver gets it.
                        showNotification(userKeyModel.getToken());
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }else {
                        startActivity(new Intent(SplashScreen.this, LoginOrSignUpActivity.class));
                        finish();
                    }
                } else {
                    // An HTTP error response takes the same path as a network failure and points
                    // later requests at the alternate address.
                    ApiUtils.BASE_URL = ApiUtils.BASE_URL_OUT;
                    startActivity(new Intent(SplashScreen.this, LoginOrSignUpActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UserKeyModel> call, Throwable t) {
                ApiUtils.BASE_URL = ApiUtils.BASE_URL_OUT;
                startActivity(new Intent(SplashScreen.this, LoginOrSignUpActivity.class));
                finish();
            }
        });


    }

    private void StartAnimation(){
        // Lasts 1500 ms and plays once (repeat 0); the key request waits for the end callback, so
        // the splash shows for at least that long.
        YoYo.with(Techniques.BounceIn)
                .duration(1500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        img_4u.setVisibility(View.VISIBLE);
                        progress_splash.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        getKey();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(img_4u);
    }

    @Override
    public void onBackPressed() {
        // on Back Press go to the home screen
        super.onBackPressed();
        // After super finishes the activity, the home screen is started in a new task, so the app
        // goes to the background instead of returning to an earlier task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
}
