package com.braledor.tawasul_net.Activities.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.braledor.tawasul_net.CustomDialog.ViewDialog;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.ServiceDataModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the subscriber's service data, turns the byte counters into megabytes, and shows how
 * much of the traffic allowance is consumed on an arc gauge with a labelled amount underneath. The
 * response callback works out the user's quota and the plan limit, then stores them in static
 * fields. A static text adapter on the circular indicator reads those same fields, so the values
 * it shows are whatever the last callback left behind. HTTP errors and connection failures are
 * reported through a warning dialog.
 */
public class ProgressGegaFragment extends Fragment {

    CircularProgressIndicator indicator;
    ArcProgress arcProgress;

    TextView txt_used;

    /**
     * Static so the static QUOTA_TEXT_ADAPTER can read them; the callback stores megabytes here,
     * then rescales myquota in place to gigabytes when it exceeds 1024, and unitMe records which
     * unit applies.
     */
    public static double sasquota, myquota, my_used_quota = 0;
    public static String unitSas, unitMe;
    /**
     * The application context, kept statically so the static adapter can look up unit strings
     * without holding the activity.
     */
    public static Context context;
    ViewDialog dialog;
    WarningDialog warningDialog;
    /**
     * When myquota exceeds sasquota, only myquota is shown; for example, 2560 becomes 2.5 plus the
     * GB label. Otherwise it shows used over limit, each scaled down by 1024 when above 1024 and
     * cut to two decimals.
     */
    private static final CircularProgressIndicator.ProgressTextAdapter QUOTA_TEXT_ADAPTER = new CircularProgressIndicator.ProgressTextAdapter() {
        @Override
        public String formatText(double progress) {
            // local copies: each call formats the loaded values afresh
            double myquota = ProgressGegaFragment.myquota, sasquota = ProgressGegaFragment.sasquota, my_used_quota = ProgressGegaFragment.my_used_quota;
            StringBuilder stringBuilder = new StringBuilder();

            if (myquota > sasquota) {

                if (myquota > 1024) {
                    myquota = myquota / 1024;
                    // Math.floor after multiplying by 100 truncates to two decimals rather than
                    // rounding; for example, 2.999 becomes 2.99.
                    myquota = Math.floor(myquota * 100) / 100;
                    stringBuilder.append(myquota);
                    stringBuilder.append(" " + context.getResources().getString(R.string.gb));
                } else {
                    myquota = Math.floor(myquota * 100) / 100;
                    stringBuilder.append(myquota);
                    stringBuilder.append(" " + context.getResources().getString(R.string.mb));
                }

            } else {

                if (my_used_quota > 1024) {
                    my_used_quota = my_used_quota / 1024;
                }

                if (sasquota > 1024) {
                    sasquota = sasquota / 1024;
                }

                my_used_quota = Math.floor(my_used_quota * 100) / 100;
                sasquota = Math.floor(sasquota * 100) / 100;

                stringBuilder.append(my_used_quota + unitMe).append("/").append(sasquota + unitSas);
            }

            return stringBuilder.toString();
        }
    };


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_progress_gega, container, false);

        indicator = view.findViewById(R.id.circular_progress);
        indicator.setProgressTextAdapter(QUOTA_TEXT_ADAPTER);

        txt_used = view.findViewById(R.id.txt_used_or_you_have);

        arcProgress = view.findViewById(R.id.arc_progress);

        dialog = new ViewDialog(getActivity());

        warningDialog = new WarningDialog(getActivity());

        // Assigned before the request, so the adapter has a context once any response arrives.
        context = getContext().getApplicationContext();

        getServiceData();


        return view;
    }


    private void getServiceData() {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService myAPI = retrofit.create(APIService.class);

        //calling the api
        Call<ServiceDataModel> call = myAPI.getServiceData("Bearer " + ApiUtils.KEY);

        //enquing the call
        call.enqueue(new Callback<ServiceDataModel>() {

            ServiceDataModel serviceModel;

            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {
                // The response can arrive after the fragment is detached, and getString and the
                // dialogs need an attached fragment, so such late callbacks are dropped.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {

                    // A non-2xx response shows the HTTP status message in the warning dialog, and
                    // the gauge is left unchanged.
                    warningDialog.showDialog(response.message());

                    return;
                }


                serviceModel = response.body();

                // Quotas are converted from bytes to megabytes
                if (serviceModel.getData().getLimits().getRxtxBytes() == null && serviceModel.getData().getLimits().getRxBytes() == null) {

                    myquota = 0;

                    try {
                        if (serviceModel.getData().getTrafficLimit() == null) {
                            sasquota = serviceModel.getData().getDownload_limit() / (1024 * 1024);
                        } else {
                            sasquota = serviceModel.getData().getTrafficLimit() / (1024 * 1024);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the limit falls back to a limit of 0.
                        sasquota = 0;
                        e.printStackTrace();
                    }


                } else {

                    // getRxtxBytes is preferred, and getRxBytes is used only when it is absent.
                    if (serviceModel.getData().getLimits().getRxtxBytes() == null) {
                        myquota = serviceModel.getData().getLimits().getRxBytes() / (1024 * 1024);
                    } else {
                        myquota = serviceModel.getData().getLimits().getRxtxBytes() / (1024 * 1024);
                    }

                    // The same limit preference applies here, but without the exception fallback.
                    if (serviceModel.getData().getTrafficLimit() == null) {
                        sasquota = serviceModel.getData().getDownload_limit() / (1024 * 1024);
                    } else {
                        sasquota = serviceModel.getData().getTrafficLimit() / (1024 * 1024);
                    }

                }

                Log.d("MyCotaaa", myquota + "");
                Log.d("MyCotaaa2", sasquota + "");

                // The percentage uses MB on both sides, before any GB rescaling; for example, 512
                // against 2048 gives 25. With a limit of 0, a positive quota gives Infinity, which
                // is clamped to 100, while 0/0 gives NaN, which passes the clamp and casts to 0.
                double old = (myquota / sasquota) * 100;
                double current = old > 100 ? 100 : old;

                // The int cast truncates, so 33.9 draws as 33.
                arcProgress.setProgress((int) current);

                // Amounts above 1024 MB are shown in GB; for example, 1536 becomes 1.5 GB. This
                // overwrites the static myquota that the text adapter reads.
                if (myquota > 1024) {
                    myquota = myquota / 1024;
                    unitMe = getString(R.string.gb);
                } else {
                    unitMe = getString(R.string.mb);
                }


                // Truncates to two decimals; for example, 1.239 becomes 1.23.
                myquota = Math.floor(myquota * 100) / 100;

                arcProgress.setBottomText(myquota + " " + unitMe);

            }

            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {
                if (!isAdded()) return;
                // Network-level failures, such as no connection or a timeout, show the generic
                // connection-error string.
                warningDialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }


}
