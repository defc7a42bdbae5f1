/*
 * Lists the service extensions on offer and buys the one the user picks. onCreate sets up a hidden
 * WebView with JavaScript and calls getExtensionsList, which fills the list from the server once.
 * Tapping an item asks for confirmation showing its name and price. On confirm, a progress dialog
 * opens and the item id passes through getPlayload_and_post_Data, where the local page encodes it,
 * then waitForPlayLoad, which polls ApiUtils.PAYLOAD once a second, and post_the_data, which posts
 * it and reports the result. The shared progress dialog pDialog is closed in both request
 * callbacks.
 */
package com.braledor.tawasul_net.Activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.Adapters.CustomAdapterExtensions;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.ChangeProfileResponse;
import com.braledor.tawasul_net.Models.ExtensionsData;
import com.braledor.tawasul_net.Models.ExtensionsModel;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExtensionsActivity extends AppCompatActivity {
    //---------------------------------------Views----------------------------//
    // Wait Dialog
    KAlertDialog pDialog;
    ListView list_extensions;
    WarningDialog dialog;
    //---------------------------------------Global Variables-----------------//
    List<ExtensionsData> mydata=new ArrayList<>();
    /**
     * Cleared and refilled with the single "profile_id" entry before each purchase.
     */
    HashMap<String,String> playloadMap=new HashMap<>();
    WebView webView;
    JsonEncoder jsonEncoder;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.primary_dark));
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.primary_dark));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extensions);
        // for the Extensions List
        list_extensions=(ListView)findViewById(R.id.list_profiles);
        dialog=new WarningDialog(this);
        //-----------------------------Web View-----------------------------------------

        webView=(WebView)findViewById(R.id.web_encode);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled, or the javascript:key(...) call that encodes the payload
        // would not run.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        //addJavascriptInterface : Add a Java object to be accessible from JavaScript in this WebView,interface name used to access the object from JavaScript.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        //-----------------------------Getting The List List  ---------------------------------
        getExtensionsList();
        // Select an extension and confirm it before extending
        list_extensions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read into a final local so the confirm listener, which runs later, can use it.
                final long packetId=mydata.get(position).getId();
                new KAlertDialog(ExtensionsActivity.this, KAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.are_you_sure))
                        .setContentText("You Will Extend " + mydata.get(position).getName() + "And Pay " + mydata.get(position).getPrice() + " ?")
                        .setConfirmText(getString(R.string.yes_iam_sure))
                        .setCancelText(getString(R.string.no_thanks))
                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(KAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Not cancelable, so it stays on screen while the purchase is in
                                // flight until a callback of post_the_data closes it.
                                pDialog = new KAlertDialog(ExtensionsActivity.this, KAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText(getString(R.string.loading));
                                pDialog.setCancelable(false);
                                pDialog.show();
                                //----------------------------------playLoad and Encode Json-----------------------------//
                                playloadMap.clear();
                                // The id is sent as a string: for id 7 the map is {profile_id=7}
                                // before JsonEncoder turns it into JSON.
                                playloadMap.put("profile_id",String.valueOf(packetId));
                                jsonEncoder=new JsonEncoder(playloadMap);
                                getPlayload_and_post_Data();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Clears PAYLOAD so waitForPlayLoad waits for this request's value, loads the local page, and
     * once it has loaded calls its key() function with the escaped JSON.
     */
    private void getPlayload_and_post_Data(){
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
     * Checks on the main thread every second and reschedules itself until PAYLOAD is non-null,
     * then posts once.
     */
    private void waitForPlayLoad() {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(ApiUtils.PAYLOAD ==null){
                    Log.d("Repeat in ExtendList","to get Playload");
                    waitForPlayLoad();
                }else {
                    post_the_data();
                }

            }
        }, 1000);
    }
    private void post_the_data() {
        //set the API call
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //set the REST await call
        APIService apiService = retrofit.create(APIService.class);
        // Only the encoded payload and the bearer key are sent; the chosen profile id travels
        // inside the payload.
        Call<ChangeProfileResponse> call = apiService.extendService(new PayloadBody(ApiUtils.PAYLOAD),"Bearer "+ApiUtils.KEY);
        call.enqueue(new Callback<ChangeProfileResponse>() {
            @Override
            public void onResponse(Call<ChangeProfileResponse> call, Response<ChangeProfileResponse> response) {
                // Closes the progress dialog before any result dialog is shown.
                pDialog.dismiss();
                if (!response.isSuccessful()) {
                    new KAlertDialog(ExtensionsActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(response.message()).show();
                } else {
                    // A successful HTTP reply still counts as failure unless the body status is
                    // 200; any other status shows the no_money_to_extend message.
                    if(response.body().getStatus() == 200){
                        new KAlertDialog(ExtensionsActivity.this, KAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.success_operation))
                                .setContentText(getString(R.string.successfull_extend)).show();
                    }else {
                        new KAlertDialog(ExtensionsActivity.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(getString(R.string.no_money_to_extend)).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<ChangeProfileResponse> call, Throwable t) {
                pDialog.dismiss();
                new KAlertDialog(ExtensionsActivity.this, KAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(getString(R.string.err_to_connect)).show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

    private void getExtensionsList(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //set the REST await call
        APIService apiService = retrofit.create(APIService.class);
        Call<ExtensionsModel> call = apiService.get_extensions("Bearer "+ApiUtils.KEY);
        call.enqueue(new Callback<ExtensionsModel>() {
            @Override
            public void onResponse(Call<ExtensionsModel> call, Response<ExtensionsModel> response) {
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong));
                } else {
                    ExtensionsModel extensionsModel = response.body();
                    // The reply's list replaces mydata and a new adapter is bound to that same
                    // list, so rows and click positions refer to the same items.
                    mydata.clear();
                    mydata=extensionsModel.getData();
                    CustomAdapterExtensions customAdapterExtensions=new CustomAdapterExtensions(ExtensionsActivity.this,R.layout.custom_extension_item,mydata);
                    list_extensions.setAdapter(customAdapterExtensions);
                }
            }

            @Override
            public void onFailure(Call<ExtensionsModel> call, Throwable t) {
                // The list is fetched only once, from onCreate, so after an error nothing is shown
                // until the activity is created again.
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    // Disable System on Dark Theme
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Applies only on API 21 to 24: clearing the night bits of uiMode leaves the night mode
        // undefined in the override, so the system's night setting is not applied to this
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // clear the night mode bits of the uiMode in the overrideConfiguration
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
