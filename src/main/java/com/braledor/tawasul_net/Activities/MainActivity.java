/*
 * Runs the signed-in main screen: a navigation drawer whose items either swap fragments into the
 * container or start other activities, plus a background licence check, a Play Store version check
 * and a balance-charge flow. onCreate starts the licence request, builds the views, drawer and
 * hidden WebView, and finally shows MainFragment. The charge flow runs in order charge_by_balance,
 * chargeNow and, when BASE_URL equals BASE_URL_IN, startGettingKeyAgain, getKey,
 * getPlayload_and_post_Data, waitForPlayLoad and post_the_data. Those steps share the WebView,
 * jsonEncoder and playloadMap fields with the static ApiUtils values PAYLOAD and KEY.
 */
package com.braledor.tawasul_net.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.kinda.alert.KAlertDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.braledor.tawasul_net.Activities.Fragments.DataUsageFragment;
import com.braledor.tawasul_net.Activities.Fragments.MainFragment;
import com.braledor.tawasul_net.Activities.Fragments.ProfileFragment;
import com.braledor.tawasul_net.CustomDialog.ExitDialog;
import com.braledor.tawasul_net.CustomDialog.UpdateDialoge;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.ChargeModel;
import com.braledor.tawasul_net.Models.Licence.LicenceModel;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.Models.UserKeyModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {
    /**
     * Kept for back handling in onBackPressed, which toggles it; the logout paths create their own
     * ExitDialog instead.
     */
    ExitDialog exitDialog;
    /**
     * Public and static, so the toolbar set in onCreate is reachable through the class rather than
     * an instance; it is replaced each time an instance runs onCreate.
     */
    public static Toolbar toolbar;
   private Drawer result = null;
    LinearLayout lay_logout;
    WebView webView;
    JsonEncoder jsonEncoder;
    WarningDialog dialog;
    KAlertDialog pDialog;
   /**
    * Set to true only by getLicence when the licence number matches; nothing in this class sets it
    * back to false.
    */
   public static boolean LICENCE_CHECKED = false;
    /**
     * Filled from the package's versionName in onCreate and compared as a float against the
     * scraped store version in GetVersionCode.
     */
    String currentVersion;
    private NotificationManagerCompat notificationManager;
    ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which works because the request is queued asynchronously
        // and Retrofit delivers its callbacks on the main thread later, after the layout exists.
        getLicence();
        setContentView(R.layout.activity_main);
        // Initialize:
        {
            toolbar = findViewById(R.id.toolbar);
            lay_logout = findViewById(R.id.lay_logout);
            setSupportActionBar(toolbar);
            exitDialog = new ExitDialog(this);
            // Hidden WebView used by getPlayload_and_post_Data to run a local script page;
            // JavaScript and the bridge named "Android" are set up here, before any page is
            // loaded.
            webView = findViewById(R.id.web_encode);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.addJavascriptInterface(new WebAppInterface(this), "Android");
            dialog  = new WarningDialog(MainActivity.this);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(false);

        }
        lay_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Logout asks for confirmation first; only the confirm button creates a
                        // fresh ExitDialog and calls its logout, and the cancel button has no
                        // listener of its own here.
                        new KAlertDialog(MainActivity.this, -2)
                                .setTitleText(getString(R.string.logout))
                                .setContentText(getString(R.string.do_you_wany_to_logout))
                                .setConfirmText(getString(R.string.logout))
                                .setCancelText(getString(R.string.cancel))
                                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog sDialog) {
                                        new ExitDialog(MainActivity.this).logout();
                                    }
                                }).show();
            }
        });
        // Reads the installed versionName for the later store comparison; if the package lookup
        // fails the stack trace is printed and currentVersion stays null.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(); }
        // Starts the Play Store check on a background thread; its result is handled in
        // onPostExecute on the main thread.
        new MainActivity.GetVersionCode().execute();
        //create the drawer and remember the `Drawer` result object
        result = new DrawerBuilder()
                .withActivity(this)
                .withRootView(R.id.drawer_container)
                .withToolbar(toolbar)
                .withDisplayBelowStatusBar(false)
                .withActionBarDrawerToggleAnimated(true)
                .withHeader(R.layout.header)
                .withSliderBackgroundColor(getResources().getColor(R.color.white))
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.home).withIcon(FontAwesome.Icon.faw_home).withIdentifier(1).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.data_usage).withIcon(FontAwesome.Icon.faw_chart_pie).withIdentifier(2).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.tab_profile).withIcon(FontAwesome.Icon.faw_user).withIdentifier(3).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.charge).withIcon(FontAwesome.Icon.faw_credit_card).withIdentifier(4).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.change_service).withIcon(FontAwesome.Icon.faw_download).withIdentifier(5).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.extension_packages).withIcon(FontAwesome.Icon.faw_puzzle_piece).withIdentifier(6).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(getString(R.string.technical_support)).withIcon(FontAwesome.Icon.faw_facebook_messenger).withIdentifier(7).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(getString(R.string.operations_log)).withIcon(FontAwesome.Icon.faw_history).withIdentifier(8).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new SectionDrawerItem().withName("info@provider.example").withTextColor(getResources().getColor(R.color.md_grey_850)).withSelectable(true),
                        new SectionDrawerItem().withName("contact@partner.example").withTextColor(getResources().getColor(R.color.md_grey_850)).withSelectable(true),
                        new DividerDrawerItem()


                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // The branches switch on the position the drawer reports, not on the
                        // identifiers given to the items; positions 1 to 3 replace the fragment in
                        // R.id.container, positions 4 to 8 start other activities, and any other
                        // position falls through to return false with no action.
                        if (position == 1){
                            MainFragment mainFragment = new MainFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.container, mainFragment);
                            transaction.commit();
                        }else if (position == 2){
                            DataUsageFragment usageFragment = new DataUsageFragment();
                            FragmentManager dataUsageManager = getSupportFragmentManager();
                            FragmentTransaction transactions = dataUsageManager.beginTransaction();
                            transactions.replace(R.id.container, usageFragment);
                            transactions.commit();
                        }else if (position == 3){
                            ProfileFragment profileFragment = new ProfileFragment();
                            FragmentManager profileManager = getSupportFragmentManager();
                            FragmentTransaction transactions = profileManager.beginTransaction();
                            transactions.replace(R.id.container, profileFragment);
                            transactions.commit();
                        }else if (position == 4){
                            if (MainFragment.EXPIRED) {
                                startActivity(new Intent(MainActivity.this, ChargeActivity.class));
                            }else {
                                startActivity(new Intent(MainActivity.this, ChargeActivity.class));
                            }
                        }else if (position == 5){
                            startActivity(new Intent(MainActivity.this, ActivityProfilesList.class));
                        }else if (position == 6){
                            startActivity(new Intent(MainActivity.this, ExtensionsActivity.class));
                        }else if (position == 7){
                            startActivity(new Intent(MainActivity.this, TicketsActivity.class));
                        }else if (position == 8){
                            Intent intent = new Intent(MainActivity.this, ActivityLogs.class);
                            // The logs screen needs the id that MainFragment holds in its static
                            // ID field; when none is set a toast is shown and no activity starts.
                            if (MainFragment.ID == null){
                                Toast.makeText(MainActivity.this, "No id detected", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            intent.putExtra("id", MainFragment.ID);
                            startActivity(intent);
                        }
                        // Returning false leaves the drawer's own click handling, such as closing
                        // the drawer, to run after this handler.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true)

                .build();
        // Puts a fresh MainFragment into the container so the home screen shows first; chargeNow
        // also calls getFragments to rebuild the home screen after a charge.
        getFragments();
    }

    /**
     * Each call builds a new MainFragment and replaces whatever fragment is in R.id.container, so
     * state held by the previous fragment instance is dropped.
     */
    private void getFragments(){
        MainFragment mainFragment = new MainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, mainFragment);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer writes its own selection state into the bundle before it is passed to the
        // superclass; withSavedInstance in onCreate reads it back when the activity is recreated.
        super.onSaveInstanceState(result.saveInstanceState(outState));
        //add the values which need to be saved from the drawer to the bundle

    }

    @Override
    public void onBackPressed() {
        //close the drawer first, then return to the first item, then toggle the exit dialog
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        }else {


            // With the drawer closed, back first selects the home entry; only once position 1 is
            // current does back reach the exit dialog, where a press while it is showing dismisses
            // it and otherwise shows it.
            if (result.getCurrentSelectedPosition() != 1) {
                result.setSelection(1);
            }else {
                if (exitDialog.isShown()){
                    exitDialog.dimiss();
                }else {
                    exitDialog.showDialog();
                }
            }

        }
    }

    /**
     * Used by each licence failure path: after 5000 ms it logs out, finishes this activity and
     * ends the process with System.exit(0), so the error dialog stays on screen for five seconds
     * first.
     */
    private void finish1() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ExitDialog(MainActivity.this).logout();
                MainActivity.this.finish();
                System.exit(0); }
        },5000);
    }
    private void getLicence() {
        // Builds a separate Retrofit instance against ApiUtils.BASE_URL for this single request;
        // chargeNow and post_the_data build their own in the same way.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<LicenceModel> call = apiService.getLicence();
        call.enqueue(new Callback<LicenceModel>() {
            @Override
            public void onResponse(Call<LicenceModel> call, Response<LicenceModel> response) {
                // An HTTP error shows error 3 with the server's message and schedules the shutdown
                // in finish1; the return keeps the body from being read.
                if (!response.isSuccessful()){
                    new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.error)+" 3")
                            .setContentText(getString(R.string.unable_to_get_licence)+response.message())
                            .show();
                    finish1();
                    return;
                }
                // The licence passes when the returned lid minus 512 equals ApiUtils.PORT; for
                // example, with a PORT of 8080 a lid of 8592 passes, while any other value shows
                // the wrong-licence dialog and triggers finish1.
                if (response.body().getData().getLid()-512 == ApiUtils.PORT){
                    LICENCE_CHECKED = true;
                }else {
                    new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.error))
                            .setContentText(getString(R.string.wrong_licence))
                            .show();
                    finish1();
                }
            }

            @Override
            public void onFailure(Call<LicenceModel> call, Throwable t) {
                // Network or parsing failures show error 4 with the exception message and shut the
                // app down the same way as an HTTP error.
                new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.error)+" 4")
                        .setContentText(getString(R.string.unable_to_get_licence)+t.getMessage())
                        .show();
                finish1();
            }
        });
    }


    /**
     * The charge runs only after the user confirms; the confirm handler closes this prompt,
     * creates the non-cancelable progress dialog in pDialog and then calls chargeNow, which must
     * come after pDialog is assigned because both of its callbacks dismiss it.
     */
    private void charge_by_balance(){
        new KAlertDialog(this, KAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.are_you_sure))
                .setContentText(getString(R.string.charge_your_ser_with_balance))
                .setConfirmText(getString(R.string.yes_iam_sure))
                .setCancelText(getString(R.string.no_thanks))
                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(KAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        pDialog = new KAlertDialog(MainActivity.this, KAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText(getString(R.string.loading));
                        pDialog.setCancelable(false);
                        pDialog.show();
                        chargeNow();
                    }
                })
                .show();
    }
    private void chargeNow() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        // The request is authorised with the token currently held in ApiUtils.KEY, sent as a
        // Bearer header.
        Call<ChargeModel> call = apiService.charge_balance("Bearer " + ApiUtils.KEY);
        call.enqueue(new Callback<ChargeModel>() {
            @Override
            public void onResponse(Call<ChargeModel> call, Response<ChargeModel> response) {
                pDialog.dismiss();
                // For an HTTP error only the progress dialog is closed; no message is shown.
                if (!response.isSuccessful()){

                    return;
                }
                // Success is decided by the status field in the response body, not by the HTTP
                // code; any status other than 200 is reported as insufficient balance.
                if (response.body().getStatus() == 200 ){
                    new KAlertDialog(MainActivity.this, KAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.nice))
                            .setContentText(getString(R.string.successfull_balance_charge))
                            .show();
                     // When the active base URL is BASE_URL_IN, a fresh key is fetched through the
                     // WebView steps and replaces ApiUtils.KEY; otherwise only the home fragment
                     // is rebuilt.
                     if (ApiUtils.BASE_URL_IN.equals(ApiUtils.BASE_URL)){
                         startGettingKeyAgain();
                     }else {
                         getFragments();
                     }
                }else {
                    new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(getString(R.string.no_enough_balance))
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ChargeModel> call, Throwable t) {
                pDialog.dismiss();
                new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(getString(R.string.err_to_connect))
                        .show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));

            }
        });
    }
    /**
     * Reused request map: getKey clears it before each fill, so only the username and password of
     * the latest call go into the JSON.
     */
    HashMap <String, String> playloadMap = new HashMap<>();
    private void startGettingKeyAgain(){
        // A username that matches the pattern in validate logs in with ApiUtils.FAST_PASS; any
        // other username is sent as its own password, so "00:1A:2B:3C:4D:5E" uses FAST_PASS while
        // "user1" sends "user1" twice.
        if (validate(ApiUtils.USERNAME)){
            getKey(ApiUtils.USERNAME, ApiUtils.FAST_PASS);
        }else {
            getKey(ApiUtils.USERNAME,ApiUtils.USERNAME);
        }
    }

    private void getKey(String username, String password){
        playloadMap.clear();
        playloadMap.put("username", username);
        playloadMap.put("password", password);
        // jsonEncoder is kept in a field because onPageFinished reads it later, after the page has
        // loaded.
        jsonEncoder = new JsonEncoder(playloadMap);
        getPlayload_and_post_Data();
    }

    private void getPlayload_and_post_Data() {
        // PAYLOAD is reset to null before the page loads so waitForPlayLoad waits for a value from
        // this round instead of reusing an earlier one.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the local page has finished loading, its key function is called with the
                // encoded JSON as a single-quoted string argument, and polling for the result
                // starts.
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() +  "')");
                waitForPlayLoad();
            }
        });
    }
    private void waitForPlayLoad() {
        // Checks ApiUtils.PAYLOAD once a second on the main thread, rescheduling itself for as
        // long as it stays null, and posts the data on the first check that finds a value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApiUtils.PAYLOAD == null){
                    Log.d("Repeat In Main Fragment", "to get Playload");
                    waitForPlayLoad();
                }else {
                    post_the_data();
                }
            }
        },1000);
    }
    private void post_the_data() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        // Sends the payload from the WebView step, wrapped in PayloadBody, to the key endpoint.
        Call<UserKeyModel> call = apiService.getKey(new PayloadBody(ApiUtils.PAYLOAD));
        call.enqueue(new Callback<UserKeyModel>() {
            @Override
            public void onResponse(Call<UserKeyModel> call, Response<UserKeyModel> response) {
                // An HTTP error or a failed request sends the user back to SplashScreen and
                // finishes this activity; a success only replaces ApiUtils.KEY with the returned
                // token.
                if (!response.isSuccessful()) {
                    startActivity(new Intent(MainActivity.this, SplashScreen.class));
                    MainActivity.this.finish();
                    return;
                }
                ApiUtils.KEY = response.body().getToken();
            }

            @Override
            public void onFailure(Call<UserKeyModel> call, Throwable t) {
                startActivity(new Intent(MainActivity.this, SplashScreen.class));
                MainActivity.this.finish();
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }
    public boolean validate(String mac) {
        // Accepts exactly six two-digit hex groups joined by colons or hyphens, in either letter
        // case; the ^ and $ anchors make find() require the whole string to match, so
        // "AA:bb:CC:dd:EE:ff" passes and "AA:BB:CC:DD:EE" fails.
        String regex = "^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mac);
        return matcher.find();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API levels 21 through 24 the night-mode bits are cleared from uiMode before the
        // override is applied, so the configuration passed on carries no night flag on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {

            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Shows the update dialog; GetVersionCode calls it when the store version is higher than the
     * installed one.
     */
    public void update() {
     new UpdateDialoge(this).showDialog();
    }

    @SuppressLint("StaticFieldLeak")
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            // Fetches the store page for this package with a 30-second timeout and takes the own
            // text of the eighth element matching the selector; any exception, including too few
            // matches, returns null, which onPostExecute treats as no update information.
            String newVersion = null;
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            Log.d("updateeee", "Current version " + currentVersion + "playstore version " + onlineVersion);
            // Versions are compared as floats, so an installed "1.2" against a store "1.3" shows
            // the update dialog while "1.3" against "1.2" only logs; a null or empty store version
            // skips the check.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (Float.valueOf(currentVersion) < Float.valueOf(onlineVersion)) {
                    //show dialog
                    update();

                }else
                    Log.d("updateeee3", "Current version " + currentVersion + "playstore version " + onlineVersion);
            }
        }
    }


}
