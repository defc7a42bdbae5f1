/*
 * Fetches the first page of payments (20 per page, sorted by id in descending order) and shows
 * them in a list. It uses the same payload handshake as DialyUsageFragment: load the asset page,
 * call key(), then poll ApiUtils.PAYLOAD. Before that, it polls every 500 ms until
 * DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED is true, because both pages use the one static
 * payload field. Once its own payload arrives, it resets the flag, posts the payload and shows the
 * returned list through CustomAdapterPayments.
 */
package com.braledor.tawasul_net.Activities.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.Adapters.CustomAdapterPayments;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.Models.PaymentsDataModel;
import com.braledor.tawasul_net.Models.PaymentsModel;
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

public class PaymentsFragment extends Fragment {

    WebView webView;
    JsonEncoder jsonEncoder;
    HashMap<String, String> playloadMap = new HashMap<>();

    ListView listView;

    /**
     * Replaced wholesale by the list in the response.
     */
    List<PaymentsDataModel> listPayments = new ArrayList<>();

    public PaymentsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payments, container, false);

        webView = view.findViewById(R.id.webView);
        listView = view.findViewById(R.id.list_payments);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(view.getContext()), "Android");


        // Request parameters: page 1, 20 items, sorted by id in descending order.
        playloadMap.clear();
        playloadMap.put("page", "1");
        playloadMap.put("count", "20");
        playloadMap.put("sortBy", "id");
        playloadMap.put("direction", "desc");
        jsonEncoder = new JsonEncoder(playloadMap);

        // Waits for the usage page before touching ApiUtils.PAYLOAD; starting earlier would clear
        // or take that page's payload.
        wait_for_DialyUsagePlayloadToFinish(view);

        return view;
    }

    /**
     * Re-posts itself every 500 ms until the usage payload has arrived. For example, if that
     * payload arrives at 1.2 s, this moves on at the third check, around 1.5 s.
     */
    private void wait_for_DialyUsagePlayloadToFinish(View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the polling once the fragment is detached, instead of rescheduling without
                // end.
                if (!isAdded()) return;
                if (!DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED) {
                    wait_for_DialyUsagePlayloadToFinish(view);
                } else {
                    getPlayload_and_post_Data(view);
                }


            }
        }, 500);
    }

    private void getPlayload_and_post_Data(final View rootView) {
        // Cleared only after the flag shows the usage request has already read its payload, so
        // that request still sends its own value.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        // Attached after loadUrl within the same main-thread turn, so the later onPageFinished
        // still reaches it.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad(rootView);
            }
        });
    }

    /**
     * Polls every 1000 ms until the page's payload is set, and stops if the fragment is detached.
     */
    private void waitForPlayLoad(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (ApiUtils.PAYLOAD == null) {
                    Log.d("Repeat in Payments", "to get Playload");
                    waitForPlayLoad(view);
                } else {

                    // Resets the flag so that a later PaymentsFragment waits for the next usage
                    // payload instead of acting on this one.
                    DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED = false;
                    post_the_data(view);
                }
            }
        }, 1000);
    }

    /**
     * Same Retrofit pattern as the usage page, but calls getPayments. The callback runs on the
     * main thread, and the list is filled from it.
     */
    private void post_the_data(final View view) {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIService mAPIService = retrofit.create(APIService.class);
        mAPIService.getPayments(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY).enqueue(new Callback<PaymentsModel>() {
            @Override
            public void onResponse(Call<PaymentsModel> call, Response<PaymentsModel> response) {
                // Drops the reply if the fragment is no longer attached; getString would otherwise
                // throw.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {

                    KAlertDialog error = new KAlertDialog(view.getContext(), KAlertDialog.ERROR_TYPE);
                    error.setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(response.message())
                            .show();

                    return;
                }

                final PaymentsModel paymentsModel = response.body();

                // The adapter is given the response's own list.
                listPayments = paymentsModel.getData();

                CustomAdapterPayments adapter = new CustomAdapterPayments(view.getContext(), R.layout.custom_payment_item, listPayments);
                listView.setAdapter(adapter);


            }

            @Override
            public void onFailure(Call<PaymentsModel> call, Throwable t) {
                // Reached when no response could be obtained or read; the user sees a generic
                // connection error.
                if (!isAdded()) return;
                KAlertDialog error = new KAlertDialog(view.getContext(), KAlertDialog.ERROR_TYPE);
                error.setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(getString(R.string.err_to_connect))
                        .show();

                Log.d("Errorrr", String.valueOf(t.getMessage()));

            }
        });
    }
}
