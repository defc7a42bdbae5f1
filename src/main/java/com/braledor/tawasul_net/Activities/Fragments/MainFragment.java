/*
 * Shows the account dashboard and lets the user renew the current profile from balance. The
 * dashboard covers remaining quota, package limit, balance, profile, online state and days left. A
 * refresh fires three independent Retrofit requests (service data, user data, dashboard), and
 * their callbacks fill the views and some public static fields that outlive the fragment. Renewal
 * and token refresh follow one pattern: a map is turned into JSON, passed to a script on a local
 * page in the WebView, and ApiUtils.PAYLOAD is polled once a second until it is non-null, then
 * posted. After a successful renewal the code either fetches a new key or just reloads the data,
 * depending on which base URL is active.
 */
package com.braledor.tawasul_net.Activities.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.Activities.ActivityLogs;
import com.braledor.tawasul_net.Activities.ActivityProfilesList;
import com.braledor.tawasul_net.Activities.ChargeActivity;
import com.braledor.tawasul_net.Activities.ExtensionsActivity;
import com.braledor.tawasul_net.Activities.MainActivity;
import com.braledor.tawasul_net.Activities.SplashScreen;
import com.braledor.tawasul_net.Adapters.ViewPagerAdapter;
import com.braledor.tawasul_net.CustomDialog.ViewDialog;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.ChargeModel;
import com.braledor.tawasul_net.Models.DashboardModel;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.Models.ServiceDataModel;
import com.braledor.tawasul_net.Models.UserDataModel;
import com.braledor.tawasul_net.Models.UserKeyModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.NotificationReciver.MyFirebaseInstanceIDService;
import com.braledor.tawasul_net.NotificationReciver.MyService;
import com.braledor.tawasul_net.R;
import com.braledor.tawasul_net.WebViewer;

import org.jetbrains.annotations.NotNull;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dashboard fragment. Its view, dialogs, WebView and payload map are instance state. The quota,
 * unit, ID, expiry and balance fields are static and keep the last loaded values across fragment
 * instances.
 */
public class MainFragment extends Fragment{
    private SwipeRefreshLayout swipeContainer;
    /**
     * Quotas are in MB while the progress bar is computed, then rescaled to GB when above 1024.
     * After a load they hold the displayed numbers, with their units in unitMe and unitSas.
     */
    public static double myquota, sasquota;
    /**
     * ID is the account id as text, set only when user data loads. It stays null until the first
     * successful user-data response, which the inbox card checks for.
     */
    public static String ID, unitMe, unitSas;
    /**
     * Set to true when the expiration or traffic flag from service data is false. Nothing in this
     * class sets it back to false.
     */
    public static boolean EXPIRED;
    View view;
    TextView txt_available_package, txt_profile_balance, txt_profile_price, txt_profile_details, txt_profile_name, txt_sas_package, txt_days, txt_package_size_name, txt_available_size_name, txt_name, txt_id, txt_online, txt_last_update;
    Button btn_extend;
    ProgressBar progressGega;
    CardView btn_more, btn_charge, card_code;
    WebView webView;
    ViewPager viewPager;
    JsonEncoder jsonEncoder;
    ViewDialog dialog;
    ImageView image_qr, img_online;
    ServiceDataModel serviceModel;
    private Bitmap bitmap;
    CircleIndicator indicator;
    KAlertDialog pDialog;
    WarningDialog warningDialog;
    LinearLayout lay_code,lay_refresh;
    /**
     * Balance copied from the last successful user-data response.
     */
    public static long User_Blance;
    /**
     * Shared by the renewal and key flows. Each flow clears it before putting its own keys, so a
     * uuid never travels with credentials, or the reverse.
     */
    HashMap<String, String> playloadMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference below must be looked up before the listeners and the first fetch at
        // the end, since the async callbacks write into these fields.
        view = inflater.inflate(R.layout.fragment_main, container, false);
        txt_available_package = view.findViewById(R.id.txt_available_package);
        btn_charge = view.findViewById(R.id.btn_charge_main);
        btn_extend = view.findViewById(R.id.btn_extend_main);
        txt_profile_balance = view.findViewById(R.id.txt_profile_balance);
        txt_profile_price = view.findViewById(R.id.txt_profile_price);
        txt_profile_details = view.findViewById(R.id.txt_profile_details);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        txt_profile_name = view.findViewById(R.id.txt_profile_name);
        txt_package_size_name = view.findViewById(R.id.txt_package_size_name);
        txt_available_size_name = view.findViewById(R.id.txt_available_size_name);
        txt_sas_package = view.findViewById(R.id.txt_sas_package);
        progressGega = view.findViewById(R.id.progress);

        txt_days = view.findViewById(R.id.txt_days);
        btn_more = view.findViewById(R.id.btn_moreData);
        txt_id = view.findViewById(R.id.txt_id);
        lay_code = view.findViewById(R.id.lay_code);
        txt_name = view.findViewById(R.id.txt_name);
        txt_online = view.findViewById(R.id.txt_online);
        img_online = view.findViewById(R.id.img_online);
        txt_last_update = view.findViewById(R.id.txt_last_update);
        lay_refresh = view.findViewById(R.id.lay112);
        //Encoder
        webView = view.findViewById(R.id.web_encode);
        // JavaScript must be on and the "Android" interface added before any payload page loads,
        // because both payload flows call the page's key() function.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(view.getContext()), "Android");
        //Dialog
        dialog = new ViewDialog(getActivity());
        warningDialog = new WarningDialog(getActivity());
        //Views
        viewPager = view.findViewById(R.id.view_pager);
        // Two pages, quota progress first and balance progress second, with the dot indicator
        // bound to the same pager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new ProgressGegaFragment());
        adapter.addFragment(new ProgressBalanceFragment());
        viewPager.setAdapter(adapter);
        indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        image_qr = view.findViewById(R.id.image_qr);
        card_code = view.findViewById(R.id.card_code);

        //Listeners
        //More
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WebViewer.class));
            }
        });
        //Charge
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChargeActivity.class);
                startActivity(intent);
            }
        });
        //Extend
        btn_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge_by_balance();
            }
        });
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTimelineAsync();
            }
        });
        //Refresh
        lay_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTimelineAsync();
                // A tap on the refresh layout does not move the swipe layout, so the spinner is
                // turned on here by hand; the response callbacks switch it off.
                swipeContainer.setRefreshing(true);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_light,
                android.R.color.holo_red_light,
                android.R.color.holo_red_light);
        view.findViewById(R.id.card_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChargeActivity.class));

            }
        });
        view.findViewById(R.id.btn_add_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChargeActivity.class));

            }
        });

        view.findViewById(R.id.card_gega).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ExtensionsActivity.class));

            }
        });
        view.findViewById(R.id.btn_change_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),ActivityProfilesList.class));
            }
        });

        //btn codes
        card_code.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the code panel. The QR bitmap is rebuilt each time the panel
                        // opens, from the static ID as it is at that moment.
                        if (lay_code.getVisibility() == View.VISIBLE) {
                            lay_code.setVisibility(View.GONE);
                        } else {
                            lay_code.setVisibility(View.VISIBLE);
                            QRGEncoder qrgEncoder = new QRGEncoder(ID, null, "PHONE_TYPE", 400);

                            bitmap = qrgEncoder.getBitmap();
                            image_qr.setImageBitmap(bitmap);
                        }

                    }
                }

        );
        view.findViewById(R.id.card_inbox).setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(view.getContext(), ActivityLogs.class);
                        // Stops the log screen from opening before user data has set ID.
                        if (ID == null) {
                            Toast.makeText(view.getContext(), "No id detected", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent.putExtra("id", ID);
                        startActivity(intent);

                    }
                }

        );
        // Initial load. Later loads come from a swipe, the refresh layout, a renewal or a newly
        // fetched key.
        fetchTimelineAsync();
        return view;
    }


    /**
     * Fires three requests in parallel, with no order among their responses. The spinner is
     * stopped by whichever of the dashboard or service-data callbacks runs first; user data never
     * touches it.
     */
    private void fetchTimelineAsync() {
        getServiceData();
        getUserData();
        getDashboard();
    }


    /**
     * A new Retrofit client is built on every call. It therefore picks up ApiUtils.BASE_URL and
     * KEY as they are when the request starts, including a KEY just replaced by post_the_data.
     */
    private void getDashboard() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())     //converter,json to model,default converter
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<DashboardModel> call = service.getDashboard("Bearer " + ApiUtils.KEY);

        call.enqueue(new Callback<DashboardModel>() {
            @Override
            public void onResponse(@NotNull Call<DashboardModel> call, @NotNull Response<DashboardModel> response) {
                swipeContainer.setRefreshing(false);
                // The update time is written before the success check, so even a rejected response
                // refreshes it. Locale.US keeps the digits Western, e.g. "14 : 05 : 09".
                String currentDateTimeString = new SimpleDateFormat("HH : mm : ss", Locale.US).format(new Date());
                txt_last_update.setText(currentDateTimeString);
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DashboardModel dashboardModel = response.body();
                // Only the remaining days are used from the dashboard response.
                txt_days.setText(String.valueOf(dashboardModel.getData().getRemainingDays()));

            }

            @Override
            public void onFailure(@NotNull Call<DashboardModel> call, @NotNull Throwable t) {
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Loads the service profile and fills the quota views from it. It derives both quotas, the
     * progress percentage, the displayed sizes and units, the profile texts, the online state and
     * the expiry flag.
     */
    private void getServiceData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())     //converter,json to model,default converter
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<ServiceDataModel> call = service.getServiceData("Bearer " + ApiUtils.KEY);

        call.enqueue(new Callback<ServiceDataModel>() {
            @Override
            public void onResponse(@NotNull Call<ServiceDataModel> call, @NotNull Response<ServiceDataModel> response) {
                if (!response.isSuccessful()) {
                    swipeContainer.setRefreshing(false);
                    warningDialog.showDialog(response.message());
                    return;
                }
                swipeContainer.setRefreshing(false);
                serviceModel = response.body();
                // With neither byte limit set, the used quota is taken as 0. The package size
                // comes from the traffic limit, or from the download limit when that is null; any
                // exception while reading them leaves it at 0.
                if (serviceModel.getData().getLimits().getRxtxBytes() == null && serviceModel.getData().getLimits().getRxBytes() == null) {
                    myquota = 0;
                    try {
                        if (serviceModel.getData().getTrafficLimit() == null) {
                            sasquota = serviceModel.getData().getDownload_limit() / (1024 * 1024);

                        } else {
                            sasquota = serviceModel.getData().getTrafficLimit() / (1024 * 1024);
                        }
                    } catch (Exception e) {
                        sasquota = 0;
                        e.printStackTrace();
                    }

                }
                else {
                    // rxtx bytes win over rx bytes when both are present. Dividing by 1024*1024
                    // turns bytes into MB, e.g. 3,221,225,472 becomes 3072.
                    if (serviceModel.getData().getLimits().getRxtxBytes() == null) {
                        myquota = serviceModel.getData().getLimits().getRxBytes() / (1024 * 1024);

                    } else {
                        myquota = serviceModel.getData().getLimits().getRxtxBytes() / (1024 * 1024);
                    }
                    // The package size uses the same choice as above: traffic limit first,
                    // download limit only when the traffic limit is null.
                    if (serviceModel.getData().getTrafficLimit() == null) {
                        sasquota = serviceModel.getData().getDownload_limit() / (1024 * 1024);
                    } else {
                        sasquota = serviceModel.getData().getTrafficLimit() / (1024 * 1024);

                    }
                }
                // Computed while both values are still in MB, before either is rescaled to GB. For
                // 512 used of 2048 this gives (512/2048)*100 = 25.
                int progress = (int) ((myquota / sasquota) * 100);
                progressGega.setProgress(progress);
                unitMe = "";
                unitSas = "";
                // Values strictly above 1024 MB switch to GB: 3072 becomes 3 GB, while exactly
                // 1024 stays 1024 MB. Each side is scaled on its own, so the two texts can show
                // different units.
                if (myquota > 1024) {
                    myquota = myquota / 1024;
                    unitMe = view.getResources().getString(R.string.gb);
                } else {
                    unitMe = view.getResources().getString(R.string.mb);
                }
                if (sasquota > 1024) {
                    sasquota = sasquota / 1024;
                    unitSas = view.getResources().getString(R.string.gb);

                } else {
                    unitSas = view.getResources().getString(R.string.mb);
                }


                txt_profile_price.setText(serviceModel.getData().getPrice() + " " + view.getResources().getString(R.string.pound));
                // Truncates to two decimals rather than rounding, so 1.4567 shows as 1.45.
                txt_available_package.setText(String.valueOf(Math.floor(myquota * 100) / 100));
                txt_available_size_name.setText(unitMe);
                txt_sas_package.setText(String.valueOf(Math.floor(sasquota * 100) / 100));
                txt_package_size_name.setText(unitSas);
                // An empty description and the literal text "null" both show as blank.
                if (TextUtils.isEmpty(serviceModel.getData().getDescription())) {
                    txt_profile_details.setText("");
                } else {
                    if (serviceModel.getData().getDescription().equals("null")) {
                        txt_profile_details.setText("");
                    } else {
                        txt_profile_details.setText(serviceModel.getData().getDescription());
                    }

                }

                txt_profile_name.setText(serviceModel.getData().getProfileName());
                // The status flag picks both the online/offline text and the matching circle
                // drawable.
                if (serviceModel.getData().getStatus()) {
                    txt_online.setText(view.getResources().getString(R.string.online));
                    img_online.setImageDrawable(view.getResources().getDrawable(R.drawable.circle_online));
                } else {
                    txt_online.setText(view.getResources().getString(R.string.offline));
                    img_online.setImageDrawable(view.getResources().getDrawable(R.drawable.circle_offline));
                }

                // Either flag being false marks the account expired.
                if (!serviceModel.getData().getSubscriptionStatus().getExpiration() || !serviceModel.getData().getSubscriptionStatus().getTraffic()) {
                    EXPIRED = true;
                }

            }

            @Override
            public void onFailure(@NotNull Call<ServiceDataModel> call, @NotNull Throwable t) {
                swipeContainer.setRefreshing(false);
                warningDialog.showDialog(view.getResources().getString(R.string.err_to_connect));

            }
        });


    }


    /**
     * Loads the account's balance, name and id. The id then labels the toolbar and is passed to
     * both notification services.
     */
    private void getUserData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())     //converter,json to model,default converter
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<UserDataModel> call = service.getUserData("Bearer " + ApiUtils.KEY);
        call.enqueue(new Callback<UserDataModel>() {
            @Override
            public void onResponse(@NotNull Call<UserDataModel> call, @NotNull Response<UserDataModel> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                UserDataModel userdata = response.body();
                User_Blance = userdata.getData2().getBalance();
                txt_profile_balance.setText(userdata.getData2().getBalance() + " " + view.getResources().getString(R.string.pound));
                // The username is saved under "mac" in the "data_fast" preferences only when the
                // active base URL is BASE_URL_IN.
                if (ApiUtils.BASE_URL.equals(ApiUtils.BASE_URL_IN)) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data_fast", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mac", userdata.getData2().getUsername());
                    editor.apply();
                }
                txt_name.setText(userdata.getData2().getName());
                // This is where the static ID gets set; the QR card and the log screen read it
                // from here.
                ID = String.valueOf(userdata.getData2().getId());
                txt_id.setText(ID);
                MainActivity.toolbar.setTitle(view.getResources().getString(R.string.acc_id) + " " + ID);
                MyFirebaseInstanceIDService.start_service_again(ID);
                MyService.start_service_again(ID);
            }

            // A failure leaves the previous balance, name and ID in place and shows no message.
            @Override
            public void onFailure(@NotNull Call<UserDataModel> call, @NotNull Throwable t) {

            }
        });
    }

    /**
     * Asks for confirmation, naming the profile and its price. The renewal starts only on confirm;
     * cancelling does nothing.
     */
    private void charge_by_balance() {
        if (serviceModel == null) return; // the service data has not come
        new KAlertDialog(view.getContext(), KAlertDialog.WARNING_TYPE)
                .setTitleText(view.getResources().getString(R.string.are_you_sure))
                .setContentText(view.getResources().getString(R.string.do_you_want_to_renew) + serviceModel.getData().getProfileName() + view.getResources().getString(R.string.and_pay) + serviceModel.getData().getPrice() + "  " + view.getResources().getString(R.string.pound))
                .setConfirmText(view.getResources().getString(R.string.yes_iam_sure))
                .setCancelText(view.getResources().getString(R.string.no_thanks))
                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(KAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        chargeNow2();
                    }
                })
                .show();

    }


    /**
     * Builds a string of the given length from the 62 letters and digits, picking each with
     * SecureRandom. A length below 1 throws IllegalArgumentException. It is called with 10 for the
     * renewal uuid.
     */
    private String generateRandomString(int length) {
        // lowercase, uppercase, numbers
        String alphabet = "abcdefghijklmnopqrstuvwxyz" +
                "abcdefghijklmnopqrstuvwxyz".toUpperCase() +
                "0123456789";
        SecureRandom random = new SecureRandom();
        if (length < 1)
            throw new IllegalArgumentException();
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // 0-62 (exclusive), random returns 0-61
            int n = random.nextInt(alphabet.length());
            char ch = alphabet.charAt(n);
            System.out.format("%d\t:\t%c%n", n, ch);
            sb.append(ch);
        }
        System.out.println("aaaaaaaa" + sb.toString());
        return sb.toString();
    }

    /**
     * Shows a non-cancelable progress dialog, which stays up until post_the_data2 gets a response
     * or a failure. It then builds the renewal JSON holding a fresh random uuid.
     */
    private void chargeNow2() {
        pDialog = new KAlertDialog(view.getContext(), KAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(view.getResources().getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();
        playloadMap.clear();
        playloadMap.put("uuid", generateRandomString(10));
        jsonEncoder = new JsonEncoder(playloadMap);
        getPlayload_and_post_Data2();
    }

    /**
     * ApiUtils.PAYLOAD is cleared first so the poll cannot pick up a payload left over from an
     * earlier flow.
     */
    private void getPlayload_and_post_Data2() {
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");

        // The client is replaced on each call, so onPageFinished runs this flow's script. That
        // script calls key() on the page with the JSON from jsonEncoder and then starts polling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad2();
            }
        });
    }

    /**
     * Checks ApiUtils.PAYLOAD once per second on the main thread. It reschedules itself for as
     * long as the value stays null and posts once it is set.
     */
    private void waitForPlayLoad2() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (ApiUtils.PAYLOAD == null) {
                            Log.d("Repeat In Main Fragment", "to get Playload");
                            waitForPlayLoad2();
                        } else {
                            post_the_data2();
                        }
                    }
                }, 1000);
    }

    /**
     * Posts the payload, with the bearer key, to the balance-renewal endpoint.
     */
    private void post_the_data2() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())     //converter,json to model,default converter
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<ChargeModel> call = service.charge_balance2(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY);
        call.enqueue(new Callback<ChargeModel>() {
            @Override
            public void onResponse(@NonNull Call<ChargeModel> call, @NonNull Response<ChargeModel> response) {
                pDialog.dismiss();
                // An HTTP error sends the user back to the splash screen and closes the current
                // activity.
                if (!response.isSuccessful()) {
                    startActivity(new Intent(view.getContext(), SplashScreen.class));
                    getActivity().finish();
                } else {
                    ChargeModel chargeModel = response.body();
                    // A successful HTTP reply can still carry a failure. Only a body status of 200
                    // counts as renewed; any other status shows the body's message.
                    if (chargeModel.getStatus() == 200) {
                        new KAlertDialog(view.getContext(), KAlertDialog.SUCCESS_TYPE)
                                .setTitleText(view.getResources().getString(R.string.nice))
                                .setContentText(view.getResources().getString(R.string.successfull_balance_charge))
                                .show();
                        // On BASE_URL_IN a new key is fetched, and that fetch triggers the reload.
                        // On any other URL the data is reloaded with the current key.
                        if (ApiUtils.BASE_URL_IN.equals(ApiUtils.BASE_URL)) {
                            startGettingKeyAgain();
                        } else {
                            fetchTimelineAsync();
                        }
                    } else {
                        new KAlertDialog(view.getContext(), KAlertDialog.ERROR_TYPE)
                                .setTitleText(view.getResources().getString(R.string.something_went_wrong))
                                .setContentText(chargeModel.getMessage())
                                .show();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ChargeModel> call, @NonNull Throwable t) {
                pDialog.dismiss();
                new KAlertDialog(view.getContext(), KAlertDialog.ERROR_TYPE)
                        .setTitleText(view.getResources().getString(R.string.something_went_wrong))
                        .setContentText(view.getResources().getString(R.string.err_to_connect))
                        .show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Chooses the password for a new key. When the username looks like a MAC address,
     * ApiUtils.FAST_PASS is sent; otherwise the username itself is sent as the password.
     */
    private void startGettingKeyAgain() {

        if (validate(ApiUtils.USERNAME)) {
            getKey(ApiUtils.USERNAME, ApiUtils.FAST_PASS);
        } else {
            getKey(ApiUtils.USERNAME, ApiUtils.USERNAME);
        }


    }

    /**
     * Uses the same payload pattern as renewal, but with credentials; the result goes to the key
     * endpoint.
     */
    private void getKey(String username, String password) {
        playloadMap.clear();
        playloadMap.put("username", username);
        playloadMap.put("password", password);
        jsonEncoder = new JsonEncoder(playloadMap);
        getPlayload_and_post_Data();
    }

    /**
     * Mirrors getPlayload_and_post_Data2. PAYLOAD is cleared before loading so the poll waits for
     * the new credential payload.
     */
    private void getPlayload_and_post_Data() {
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }

    /**
     * The same one-second poll as waitForPlayLoad2, ending in post_the_data instead.
     */
    private void waitForPlayLoad() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (ApiUtils.PAYLOAD == null) {
                            Log.d("Repeat In Main Fragment", "to get Playload");
                            waitForPlayLoad();
                        } else {
                            post_the_data();
                        }
                    }
                }, 1000);
    }

    /**
     * Requests a new key with the credential payload. This call sends no bearer header.
     */
    private void post_the_data() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())     //converter,json to model,default converter
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<UserKeyModel> call = service.getKey(new PayloadBody(ApiUtils.PAYLOAD));
        call.enqueue(new Callback<UserKeyModel>() {
            @Override
            public void onResponse(@NonNull Call<UserKeyModel> call, @NonNull Response<UserKeyModel> response) {
                // A rejected or failed key request returns to the splash screen and finishes the
                // activity.
                if (!response.isSuccessful()) {
                    startActivity(new Intent(view.getContext(), SplashScreen.class));
                    getActivity().finish();
                } else {
                    UserKeyModel userKeyModel = response.body();
                    // The new token replaces ApiUtils.KEY before the reload, so the three refresh
                    // requests carry it.
                    ApiUtils.KEY = userKeyModel.getToken();
                    fetchTimelineAsync();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserKeyModel> call, @NonNull Throwable t) {
                startActivity(new Intent(view.getContext(), SplashScreen.class));
                getActivity().finish();
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * True when the whole string is six pairs of hex digits joined by ":" or "-", e.g.
     * "0A:1b:2C:3d:4E:5f". The ^ and $ anchors make find() act as a full match. Each separator is
     * checked on its own, so mixed separators such as "0A:1B-2C:3D-4E:5F" also match.
     */
    public boolean validate(final String m) {

        String MAC_ADDRESS_PATTERN = "^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$";
        Pattern pattern = Pattern.compile(MAC_ADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(m);
        return matcher.find();
    }


}
