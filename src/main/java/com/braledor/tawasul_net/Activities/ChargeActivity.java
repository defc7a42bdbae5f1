package com.braledor.tawasul_net.Activities;

import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.ChargeModel;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChargeActivity extends AppCompatActivity {
    //---------------------------------------Views----------------------------//
    // Wait Dialog
    KAlertDialog pDialog;
    EditText txt_card_number;
    Button btn_charge;
    Toolbar toolbar;
    WarningDialog dialog;
    //---------------------------------------Global Variables-----------------//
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
        setContentView(R.layout.activity_charge);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.charge));
        txt_card_number=(EditText)findViewById(R.id.txt_card_number);
        btn_charge=(Button)findViewById(R.id.btn_charge);
        dialog=new WarningDialog(this);
        //-----------------------------Web View-----------------------------------------

        webView=(WebView)findViewById(R.id.web_encode);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        //addJavascriptInterface : Add a Java object to be accessible from JavaScript in this WebView,interface name used to access the object from JavaScript.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        //--------------------------------Charge---------------------------------
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(txt_card_number.getText().toString())){
                    Toast.makeText(ChargeActivity.this, R.string.please_enter_card_number, Toast.LENGTH_SHORT).show();
                }else {
                    pDialog = new KAlertDialog(ChargeActivity.this, KAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText(getString(R.string.loading));
                    pDialog.setCancelable(false);
                    pDialog.show();
                    //----------------------------------playLoad and Encode Json-----------------------------//
                    playloadMap.clear();
                    playloadMap.put("pin",txt_card_number.getText().toString());
                    jsonEncoder=new JsonEncoder(playloadMap);
                    getPlayload_and_post_Data();
                }
            }
        });
    }

    private void getPlayload_and_post_Data(){
        ApiUtils.PAYLOAD=null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                // Now you can post the Data
                waitForPlayLoad();
            }
        });
    }
    private void waitForPlayLoad() {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(ApiUtils.PAYLOAD ==null){
                    Log.d("Repeat in Charge","to get Playload");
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
        Call<ChargeModel> call = apiService.charge(new PayloadBody(ApiUtils.PAYLOAD),"Bearer "+ApiUtils.KEY);
        call.enqueue(new Callback<ChargeModel>() {
            @Override
            public void onResponse(Call<ChargeModel> call, Response<ChargeModel> response) {
                pDialog.dismiss();
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong),response.message());
                } else {
                    ChargeModel chargeModel = response.body();
                    if(chargeModel.getStatus() == 200){
                        new KAlertDialog(ChargeActivity.this, KAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.success_operation))
                                .setContentText(chargeModel.getMessage()).show();
                    }else {
                        dialog.showDialog(getString(R.string.something_went_wrong),chargeModel.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ChargeModel> call, Throwable t) {
                pDialog.dismiss();
                dialog.showDialog(getString(R.string.err_to_connect));
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

}
