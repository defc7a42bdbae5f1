/*
 * Shows the signed-in user's account and subscription details and keeps them current with a
 * swipe-to-refresh gesture. onCreateView binds the views, wires three buttons to screens or the
 * logout dialog, and starts two independent Retrofit requests: one for service data and one for
 * user data. Each request's callback writes straight into the text view fields, and both clear the
 * swipe spinner, whichever returns first. A refresh gesture re-issues both requests through
 * fetchTimelineAsync.
 */
package com.braledor.tawasul_net.Activities.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braledor.tawasul_net.Activities.ActivityProfilesList;
import com.braledor.tawasul_net.CustomDialog.ExitDialog;
import com.braledor.tawasul_net.Models.ServiceDataModel;
import com.braledor.tawasul_net.Models.UserDataModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.R;
import com.braledor.tawasul_net.WebViewer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileFragment extends Fragment {


    private NotificationManagerCompat notificationManager;

    /**
     * View references filled once in onCreateView and written later from the network callbacks, so
     * they must be bound before any request is enqueued.
     */
    private TextView txt_username , txt_name , txt_id , txt_id_main , txt_balance ,
            txt_expression_status, txt_profile_price ,txt_profile_name , txt_profile_details , txt_online_status , txt_expression_date;
    private SwipeRefreshLayout swipeContainer;

    Button btn_profiles_list ,btn_more ,btn_logout;

    /**
     * A second inflation of the same layout, used in the callbacks only as a source of Resources
     * for string lookups.
     */
    View mView;

    /**
     * Builds the screen, wires listeners, then loads data; the view returned here is the one whose
     * widgets are bound, not mView.
     */
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        mView = inflater.inflate(R.layout.fragment_profile, container, false);

        txt_expression_status = view.findViewById(R.id.txt_expression_status);
        txt_profile_price = view.findViewById(R.id.txt_profile_price);
        txt_profile_name = view.findViewById(R.id.txt_profile_name);
        txt_profile_details = view.findViewById(R.id.txt_profile_details);
        txt_expression_date = view.findViewById(R.id.txt_expression_date);
        txt_online_status = view.findViewById(R.id.txt_online);

        txt_name = view.findViewById(R.id.txt_name);
        txt_username = view.findViewById(R.id.txt_username);

        swipeContainer = view.findViewById(R.id.swipeContainer);

        txt_id = view.findViewById(R.id.txt_id);
        txt_id_main = view.findViewById(R.id.txt_main_id);
        txt_balance = view.findViewById(R.id.txt_balance);

        btn_profiles_list = view.findViewById(R.id.btn_change_profile);
        btn_more = view.findViewById(R.id.btn_moreStatus);
        btn_logout = view.findViewById(R.id.btn_logout);

        // Opens the profile list screen.
        btn_profiles_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext() , ActivityProfilesList.class));
            }
        });

        // Opens the WebViewer activity.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext() , WebViewer.class));
            }
        });

        // Logout is delegated to ExitDialog, which receives the hosting activity.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ExitDialog(getActivity()).logout();


            }
        });


        // Together with fetchTimelineAsync on the following line, each request is enqueued twice
        // when the view is created: once here and once through fetchTimelineAsync.
        getServiceData();
        getUserData();
        fetchTimelineAsync();

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads both data sets; the spinner stays visible until a
                // callback clears it.
                fetchTimelineAsync();
            }

        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        return view;
    }

    /**
     * Shared entry point for the initial load and pull-to-refresh; the two calls run concurrently
     * with no ordering between them.
     */
    private void fetchTimelineAsync() {

        getServiceData();
        getUserData();

    }

    /**
     * Fetches subscription and plan details and fills the status, profile name, price, description
     * and expiration views.
     */
    private void getServiceData(){


        // A fresh Retrofit client is built on each call, with its base URL from ApiUtils and a
        // Gson converter that maps the JSON body onto ServiceDataModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService myAPI = retrofit.create(APIService.class);

        //calling the api
        Call<ServiceDataModel> call = myAPI.getServiceData("Bearer " + ApiUtils.KEY);

        //enquing the call
        call.enqueue(new Callback<ServiceDataModel>() {

            // Holds the most recent parsed body for this callback instance.
            ServiceDataModel serviceModel;

            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {
                // The spinner is cleared before the success check, so non-2xx responses also stop
                // the refresh indicator.
                swipeContainer.setRefreshing(false);
                if (!response.isSuccessful()){
                    return;
                }

                serviceModel = response.body();

                //SubscriptionStatus
                if (serviceModel.getData().getSubscriptionStatus().getExpiration() == true){
                    txt_expression_status.setText(mView.getResources().getString(R.string.active));
                }else {
                    txt_expression_status.setText(mView.getResources().getString(R.string.expired));
                }

                // The uptime flag picks between the online and offline labels.
                if (serviceModel.getData().getSubscriptionStatus().getUptime() == true) {
                    txt_online_status.setText(mView.getResources().getString(R.string.online));
                } else {
                    txt_online_status.setText(mView.getResources().getString(R.string.offline));
                }


                // The server can send the literal text "null" as the profile name; it is shown as
                // an empty label instead of the word.
                if (serviceModel.getData().getProfileName().equals("null")) {
                    txt_profile_name.setText("");
                } else {
                    txt_profile_name.setText(serviceModel.getData().getProfileName());
                }

                // The price is followed by a space and the currency string; for example, a price
                // of 150 shows as "150 " plus the pound label.
                txt_profile_price.setText(String.valueOf(serviceModel.getData().getPrice()) + " " + mView.getResources().getString(R.string.pound));

                txt_profile_details.setText(serviceModel.getData().getDescription());

                // The expiration value is displayed exactly as the server sends it.
                txt_expression_date.setText(serviceModel.getData().getExpiration());


            }

            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {
                // On a network failure only the spinner is stopped; the views keep their previous
                // values.
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the account record and fills the balance, id, name and username views.
     */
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

            UserDataModel userModel;

            @Override
            public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                // Cleared before the success check for the same reason as in getServiceData.
                swipeContainer.setRefreshing(false);
                if (!response.isSuccessful()){
                    return;
                }

                userModel = response.body();

                // The balance is shown with the currency label in the same format as the price,
                // for example "40 " plus the pound label.
                txt_balance.setText(String.valueOf(userModel.getData2().getBalance())+ " " + mView.getResources().getString(R.string.pound));
                // The same id is written to two separate views.
                txt_id.setText(String.valueOf(userModel.getData2().getId()));
                txt_id_main.setText(String.valueOf(userModel.getData2().getId()));
                txt_name.setText(userModel.getData2().getName());
                txt_username.setText(userModel.getData2().getUsername());


            }

            @Override
            public void onFailure(Call<UserDataModel> call, Throwable t) {
                swipeContainer.setRefreshing(false);
            }
        });
    }


}
