/*
 * Shows the user's balance as a circular progress ring measured against the price of their
 * service. The service request runs first; its success callback records the price and only then
 * starts the user request, so the price is set before setProgress uses it as the maximum. The
 * ring's label comes from a static text adapter that reads the static balance and view fields, so
 * those must be assigned before the ring draws its text. Failed calls are ignored, and the ring
 * keeps whatever state it had.
 */
package com.braledor.tawasul_net.Activities.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.braledor.tawasul_net.Models.ServiceDataModel;
import com.braledor.tawasul_net.Models.UserDataModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProgressBalanceFragment extends Fragment {

    CircularProgressIndicator indicator;
    /**
     * Static so the static BALANCE_TEXT_ADAPTER can read it; it holds the last balance fetched by
     * any instance.
     */
    public static long User_Blance;
    /**
     * A separate static inflation kept only so the static adapter can reach a Context for the
     * currency string.
     */
    public static View mview;

    ServiceDataModel serviceModel;
    UserDataModel userDataModel;


    /**
     * Plan price, used as the ring's maximum; it stays 0 until the service call succeeds.
     */
    long Service_Blance ;

    /**
     * Ignores the progress value it is given and always labels the ring with the stored balance
     * and currency; for example, a balance of 40 gives "40 " plus the pound label.
     */
    private static final CircularProgressIndicator.ProgressTextAdapter BALANCE_TEXT_ADAPTER = new CircularProgressIndicator.ProgressTextAdapter() {
        @Override
        public String formatText(double progress) {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(User_Blance + " " + mview.getContext().getString(R.string.pound));

            return stringBuilder.toString();
        }
    };


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_progress_balance, container, false);
        // Assigned before any request is enqueued, so mview is set by the time the adapter first
        // formats text after a response.
        mview = inflater.inflate(R.layout.fragment_progress_balance, container, false);

        indicator = view.findViewById(R.id.circular_progress);
        // From here on, the ring's centre text comes from BALANCE_TEXT_ADAPTER rather than the
        // library's default.
        indicator.setProgressTextAdapter(BALANCE_TEXT_ADAPTER);


        getServiceData();

        return view;
    }

    private void getServiceData(){


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService myAPI = retrofit.create(APIService.class);

        //calling the api
        Call<ServiceDataModel> call = myAPI.getServiceData("Bearer " + ApiUtils.KEY);

        //enquing the call
        call.enqueue(new Callback<ServiceDataModel>() {

            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {

                if (!response.isSuccessful()){
                    return;
                }

                serviceModel = response.body();

                // The plan price becomes the ring's maximum in getUserData.
                Service_Blance = serviceModel.getData().getPrice();


                // The user request is chained here, not started in parallel, so Service_Blance is
                // already known when the progress is set.
                getUserData();



            }

            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {

            }
        });
    }

    private void getUserData(){


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService myAPI = retrofit.create(APIService.class);

        //calling the api
        Call<UserDataModel> call = myAPI.getUserData("Bearer " + ApiUtils.KEY);

        //enquing the call
        call.enqueue(new Callback<UserDataModel>() {

            @Override
            public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {

                if (!response.isSuccessful()){
                    return;
                }

                userDataModel = response.body();

                User_Blance = userDataModel.getData2().getBalance();
                // The username is also published to ApiUtils for use elsewhere in the app.
                ApiUtils.USERNAME = userDataModel.getData2().getUsername();

                // Draws the balance as a share of the price; for example, a balance of 40 with a
                // price of 100 fills 40% of the ring.
                indicator.setProgress(User_Blance, Service_Blance );

            }

            @Override
            public void onFailure(Call<UserDataModel> call, Throwable t) {

            }
        });
    }



}
