package com.braledor.tawasul_net.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.Adapters.CustomAdapterProfiles;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.ChangeProfileResponse;
import com.braledor.tawasul_net.Models.DataProfiles;
import com.braledor.tawasul_net.Models.Datum;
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

public class ActivityProfilesList extends AppCompatActivity {

List<Datum> mydata = new ArrayList<>();
    ListView list_profiles;
    WarningDialog dialog;
    Toolbar toolbar;
    WebView webView;
    HashMap<String,String> playloadMap = new HashMap<>();
  JsonEncoder jsonEncoder;
  KAlertDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.primary_dark));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles_list);
        list_profiles = findViewById(R.id.list_profiles);
        toolbar = findViewById(R.id.toolbar1);
        dialog = new WarningDialog(this);
        webView = findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        if (getIntent().getStringExtra("charge") != null){
            toolbar.setTitle(getString(R.string.choose_the_package_you_want_to_charge));
        }
        getProfilesList();

        list_profiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

             long myId = mydata.get(position).getId();
                KAlertDialog mydialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.WARNING_TYPE);
                mydialog.setTitleText(getString(R.string.are_you_sure))
                        .setContentText(getString(R.string.service_will_change_to) + mydata.get(position).getName())
                        .setConfirmText(getString(R.string.yes_iam_sure))
                        .setCancelText(getString(R.string.no_thanks))
                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(KAlertDialog sweetAlertDialog) {
                             sweetAlertDialog.dismissWithAnimation();
                                pDialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText(getString(R.string.loading));
                                pDialog.setCancelable(false);
                                pDialog.show();

                                playloadMap.clear();
                                playloadMap.put("new_service", String.valueOf(myId));
                                jsonEncoder = new JsonEncoder(playloadMap);
                             getPlayload_and_post_Data();
                            }
                        })
                        .show();
            }
        });
    }

    private void getPlayload_and_post_Data() {
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:"+"key("+"'"+jsonEncoder.getJson()+"')");
                waitForPlayLoad();
            }
        });
    }

    // Polls every second until the page's JavaScript interface has delivered the payload
    private void waitForPlayLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApiUtils.PAYLOAD == null) {
                    Log.d("Repeat in ProfileList", "to get Playload");
                    waitForPlayLoad();
                } else {

                    post_the_data();
                }
            }
        }, 1000);
    }

    private void post_the_data() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);

        Call<ChangeProfileResponse> call = apiService.changeProfile(new PayloadBody(ApiUtils.PAYLOAD),"Bearer "+ApiUtils.KEY);
        call.enqueue(new Callback<ChangeProfileResponse>() {
            @Override
            public void onResponse(Call<ChangeProfileResponse> call, Response<ChangeProfileResponse> response) {
              pDialog.dismiss();
                if (!response.isSuccessful()) {
                    KAlertDialog alertDialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.cant_change_active_profile_message))
                           .show();
                    return;
                }else {

                    if (response.body().getStatus() == 200) {
                        KAlertDialog alertDialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText(getString(R.string.success_operation))
                                .setContentText(getString(R.string.chance_suceess_service))
                                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog sweetAlertDialog) {
                                        if (getIntent().getStringExtra("charge") != null){
                                            startActivity(new Intent(ActivityProfilesList.this, ChargeActivity.class));
                                        }else {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }

                                    }
                                })
                                .show();
                    } else {
                        KAlertDialog alertDialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(getString(R.string.cant_change_active_profile_message))
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangeProfileResponse> call, Throwable t) {
              pDialog.dismiss();

                KAlertDialog alertDialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(getString(R.string.err_to_connect))
                        .show();
                Log.d("Errorrr",String.valueOf(t.getMessage()));
            }
        });
    }


    private void getProfilesList() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);

        Call<DataProfiles> call = apiService.getProfilesList("Bearer "+ApiUtils.KEY);
        call.enqueue(new Callback<DataProfiles>() {
            @Override
            public void onResponse(Call<DataProfiles> call, Response<DataProfiles> response) {
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong));
                    return;
                }

                DataProfiles profiles = response.body();
                mydata.clear();
                mydata = profiles.getData();

                CustomAdapterProfiles   adapterProfiles = new CustomAdapterProfiles(ActivityProfilesList.this,R.layout.custom_profile_item,mydata);
                list_profiles.setAdapter(adapterProfiles);
            }

            @Override
            public void onFailure(Call<DataProfiles> call, Throwable t) {
               dialog.showDialog(getString(R.string.err_to_connect));
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void applyOverrideConfiguration (Configuration overrideConfiguration){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;

        }
        super.applyOverrideConfiguration(overrideConfiguration);

    }
}
