/*
 * Fetches the current month's daily data usage and shows it both as a line chart and as a list
 * with the newest day first. It first gets a request payload: a local HTML page is loaded in a
 * WebView, its key() function is called with the report parameters as JSON, and the code polls the
 * static ApiUtils.PAYLOAD every second until it is set. It then posts that payload with Retrofit,
 * converts each day's byte total to gigabytes, fills the chart points and list rows, and draws
 * both. The static DIALY_USAGE_PALOAD_FINISHED flag tells PaymentsFragment when this payload has
 * arrived, so the two pages do not use the shared payload field at the same time.
 */
package com.braledor.tawasul_net.Activities.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.Adapters.CustomAdapterDialyUsage;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.Models.DataForChart;
import com.braledor.tawasul_net.Models.DialyUsageModel;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.NetworkService.JsonEncoder;
import com.braledor.tawasul_net.NetworkService.WebAppInterface;
import com.braledor.tawasul_net.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DialyUsageFragment extends Fragment {

    LineChart lineChart;
    WebView webView;
    JsonEncoder jsonEncoder;
    /**
     * Report parameters that are turned into JSON and passed to the page's key() function.
     */
    HashMap<String, String> playloadMap = new HashMap<>();
    /**
     * A second inflation of the layout, separate from the returned view; it serves only as the
     * Context for the JS interface, the dialogs and the list adapter.
     */
    View mView;
    WarningDialog dialog;

    /**
     * Static, so every instance shares it; it is cleared and refilled on each successful response
     * and then handed to the list adapter.
     */
    public static List<DataForChart> mydata = new ArrayList<>();

    /**
     * Chart points, one per day in the response: x is the day number starting at 1, and y is the
     * usage in gigabytes.
     */
    ArrayList<Entry> ARR_CHART = new ArrayList<>();
    ArrayList<Integer> xAxisLabel = new ArrayList<>();

    ListView listView;

    /**
     * Current month as two digits and year as four, both in ASCII digits; sent in the request and
     * used in the row dates.
     */
    String MONTH, YEAR;
    /**
     * Set to true once this page's payload arrives. PaymentsFragment polls it before starting its
     * own payload request and sets it back to false afterwards.
     */
    public static boolean DIALY_USAGE_PALOAD_FINISHED;

    public DialyUsageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dialy_usage, container, false);
        mView = inflater.inflate(R.layout.fragment_dialy_usage, container, false);

        lineChart = view.findViewById(R.id.lineChart);
        webView = view.findViewById(R.id.webView);
        listView = view.findViewById(R.id.list_dialy_usage);
        dialog = new WarningDialog(getActivity());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(mView.getContext()), "Android");

        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.US);
        SimpleDateFormat dfMonth = new SimpleDateFormat("MM", Locale.US);
        MONTH = dfMonth.format(c);
        YEAR = df.format(c);
        // Locale.US already yields ASCII digits; this also maps any Arabic-Indic digits to ASCII,
        // so the request always carries Western digits.
        MONTH = replaceArabicNumbers(MONTH);
        YEAR = replaceArabicNumbers(YEAR);
        Log.d("Yeear", YEAR);

        playloadMap.clear();
        playloadMap.put("report_type", "daily");
        playloadMap.put("month", MONTH);
        playloadMap.put("year", YEAR);
        // The literal string "null" is sent here, not an absent value.
        playloadMap.put("user_id", "null");
        jsonEncoder = new JsonEncoder(playloadMap);

        // Starts the asynchronous chain of page load, payload poll and request; the view is
        // returned before any data arrives.
        getPlayload_and_post_Data();


        // The list sits inside a parent that also takes touches. On press the parent is blocked
        // from stealing the gesture, so the list scrolls itself; on release the parent may
        // intercept again.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events again
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events
                v.onTouchEvent(event);
                return true;
            }
        });


        return view;
    }

    /**
     * Clears the shared payload so a value left by an earlier request cannot be sent, then loads
     * the asset page. When the page finishes loading, its key() function is called with the JSON
     * and polling begins.
     */
    private void getPlayload_and_post_Data() {
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        // The client is attached after loadUrl, but within the same main-thread turn; the page
        // finishes loading later, so onPageFinished still reaches this client.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }

    /**
     * Re-posts itself on the main thread every 1000 ms, with no limit, until ApiUtils.PAYLOAD is
     * non-null. For example, a payload that is ready after 2.5 s is picked up on the third check.
     */
    private void waitForPlayLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApiUtils.PAYLOAD == null){
                    Log.d("Repeat in DailyUsage","to get Playload");
                    waitForPlayLoad();
                }else {
                    Log.d("mPlayload", ApiUtils.PAYLOAD);
                    // Set before the request is built. PaymentsFragment's poll runs on the same
                    // main thread, so it cannot clear PAYLOAD before post_the_data reads it a line
                    // later.
                    DIALY_USAGE_PALOAD_FINISHED = true;
                    post_the_data();
                }
            }
        }, 1000);
    }

    /**
     * Builds a Retrofit client with lenient Gson on every call and sends the payload with "Bearer
     * " plus ApiUtils.KEY. Retrofit delivers the callback on the main thread, and the callback
     * fills the chart and the list.
     */
    private void post_the_data() {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService mAPIService = retrofit.create(APIService.class);
        mAPIService.getDialyUsage(new PayloadBody(ApiUtils.PAYLOAD),"Bearer " + ApiUtils.KEY).enqueue(new Callback<DialyUsageModel>() {
            @Override
            public void onResponse(Call<DialyUsageModel> call, Response<DialyUsageModel> response) {
                // The reply can arrive after the fragment has left its activity; getString and
                // getResources would then throw, so the result is dropped.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {

                    // The dialog shows the HTTP status message of the failed response.
                    KAlertDialog error = new KAlertDialog(mView.getContext(), KAlertDialog.ERROR_TYPE);
                    error.setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(response.message())
                            .show();

                    return;
                }
                final DialyUsageModel dialyUsageModel = response.body();

                // Clears the earlier results so that a repeated response replaces the old points
                // instead of adding to them.
                ARR_CHART.clear();
                xAxisLabel.clear();
                mydata.clear();

                // Each element of getTotalReal is one day's byte count, starting with day 1.
                for (int i = 0; i < dialyUsageModel.getData().getTotalReal().size(); i++) {
                    // Dividing by 1073741824 (2^30) converts bytes to gigabytes; for example,
                    // 1610612736 bytes at index 4 becomes the point (5, 1.5).
                    ARR_CHART.add(new BarEntry(i + 1, dialyUsageModel.getData().getTotalReal().get(i) / 1073741824f ));
                    xAxisLabel.add(i);

                        float ussage = dialyUsageModel.getData().getTotalReal().get(i) / 1073741824f;
                        // The "#.##" pattern keeps at most two decimals, and the US symbols make
                        // the dot the decimal mark; for example, 1.14984 becomes "1.15".
                        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        String usageArabic = replaceArabicNumbers(decimalFormat.format(ussage));
                        // Parsing the text and printing it with Float.toString always gives at
                        // least one decimal, so "2" becomes "2.0" and the row reads "2.0 GB".
                        float finalFloat = Float.parseFloat(usageArabic);
                        String finalFloatString = Float.toString(finalFloat);
                        // Row date in day/month/year form, with the day not zero-padded; index 4
                        // gives "5/" + MONTH + "/" + YEAR.
                        String strDay = i+1 + "/" + MONTH + "/" + YEAR;

                    // Today's day of the month. Days after today are left out of the list but stay
                    // in the chart; on the 10th, indexes 0 to 9 (days 1 to 10) are listed.
                    int dd = Integer.parseInt(new SimpleDateFormat("dd", Locale.US).format(new Date()));
                    if ((i+1) <= dd)
                    mydata.add(new DataForChart(finalFloatString + " GB", strDay));


                }

               // Drawn from ARR_CHART before the reversal below, which affects only the list rows.
               drowLineChart();

                // Puts the newest day at the top of the list.
                Collections.reverse(mydata);
                CustomAdapterDialyUsage customAdapter = new CustomAdapterDialyUsage(mView.getContext(),R.layout.custom_dialy_usage_item,mydata);
                listView.setAdapter(customAdapter);


            }

            @Override
            public void onFailure(Call<DialyUsageModel> call, Throwable t) {
                if (!isAdded()) return;
                KAlertDialog error = new KAlertDialog(mView.getContext(), KAlertDialog.ERROR_TYPE);
                error.setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(getString(R.string.err_to_connect))
                        .show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Returns a new list that holds the same entries as ARR_CHART.
     */
    private ArrayList<Entry> dataValues() {

        ArrayList<Entry> dataValues = new ArrayList<>();

        dataValues.addAll(ARR_CHART);

        return dataValues;
    }

    /**
     * Puts all the points into one styled LineDataSet with a legend and a description, then sets
     * up a bottom x-axis with day/month labels. The chart redraws only when invalidate is called
     * at the end.
     */
    private void drowLineChart() {

        List<ILineDataSet> dataSets = new ArrayList<>();

        final LineDataSet lineDataSet1 = new LineDataSet(dataValues(), getString(R.string.data_usage_upload_download));

        // use the interface ILineDataSet
        dataSets.add(lineDataSet1);


        final LineData data = new LineData(dataSets);

        // set data
        data.setValueTextSize(13);
        lineDataSet1.setLineWidth(4f);
        lineDataSet1.setCircleRadius(5f);
        data.setValueTextColor(getResources().getColor(R.color.black));
        lineDataSet1.setCircleHoleColor(getResources().getColor(R.color.green));
        data.setValueTextColor(getResources().getColor(R.color.black));
        lineDataSet1.setCircleHoleRadius(4f);

        //get the x axis
        final XAxis xAxis = lineChart.getXAxis();

        //set the x axis on the bottom
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // set xAxis text color
        xAxis.setTextColor(getResources().getColor(R.color.black));

        //define our axis labels
        xAxis.setValueFormatter(new MyAxisFormater());

        // Replaces any data drawn by an earlier response.
        lineChart.setData(data);  // set the data into the chart
        lineChart.createAccessibilityNodeInfo();
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawBorders(true);

        lineChart.setBorderColor(getResources().getColor(R.color.black));
        lineChart.setGridBackgroundColor(getResources().getColor(R.color.white_drake));

        lineChart.setBorderWidth(2f);

        Description description = new Description();
        description.setText(getString(R.string.daily_usage));
        description.setTextColor(getResources().getColor(R.color.black));

        description.setTextSize(12);
        lineChart.setDescription(description);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(12);
        legend.setTextColor(getResources().getColor(R.color.black));

        lineChart.invalidate();

        Log.d("offf", "Finished Line Chart");

    }

    /**
     * Maps each Arabic-Indic digit and the Arabic decimal separator to ASCII so the text parses as
     * a number; for example, "١٫٥" becomes "1.5". Text that is already ASCII comes back unchanged.
     */
    String replaceArabicNumbers(String str) {
        return str.replaceAll("٠", "0").replaceAll("١", "1").replaceAll("٢", "2").replaceAll("٣", "3")
                .replaceAll("٤", "4").replaceAll("٥", "5").replaceAll("٦", "6").replaceAll("٧", "7")
                .replaceAll("٨", "8").replaceAll("٩", "9").replaceAll("٫", ".");
    }

    /**
     * Labels the x-axis by turning the day value into "day/MM", using the month at draw time; for
     * example, 5.0 becomes "5/" followed by the two month digits.
     */
    private class MyAxisFormater extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {
            // The superclass result is discarded; the label is built below.
            super.getFormattedValue(value);
            Date c = new Date();
            SimpleDateFormat dfMonth = new SimpleDateFormat("MM", Locale.US);

            String Month = dfMonth.format(c);

            return (int) value + "/" + Month;

        }
    }
}
