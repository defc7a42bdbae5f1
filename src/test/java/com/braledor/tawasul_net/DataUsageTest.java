package com.braledor.tawasul_net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braledor.tawasul_net.Activities.Fragments.DialyUsageFragment;
import com.braledor.tawasul_net.Activities.Fragments.MainFragment;
import com.braledor.tawasul_net.Activities.MainActivity;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.kinda.alert.KAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class DataUsageTest extends AppTest {

    private static final long GIB = 1L << 30;
    private final Locale locale = Locale.getDefault();

    @Before
    public void commaDecimals() { // a locale that writes a day's 0.5 GB as 0,5
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void ownLocale() {
        Locale.setDefault(locale);
    }

    /** Opens MainActivity, waits for the user's data and the licence refusal, then picks "data usage" in the drawer. */
    private List<Fragment> openDataUsage(String key) {
        MainFragment.ID = null;
        DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainFragment.ID != null && ShadowDialog.getLatestDialog() != null);
        if (key != null) {
            ApiUtils.KEY = key;
        }
        RecyclerView drawer = main.findViewById(R.id.material_drawer_recycler_view);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().getFragments().size() == 2);
        Fragment usage = main.getSupportFragmentManager().findFragmentById(R.id.container);
        TabLayout tabs = usage.getView().findViewById(R.id.tab_layout);
        assertEquals("Data usage", tabs.getTabAt(0).getText());
        assertEquals("Payments", tabs.getTabAt(1).getText());
        return usage.getChildFragmentManager().getFragments();
    }

    /** Plays both pages: the daily usage first, then the payments that wait for it. */
    private static void play(List<Fragment> tabs) {
        playPage(tabs.get(0).getView().findViewById(R.id.webView));
        advance(1500); // the payments tab looks every 500 ms whether the daily usage payload is done
        WebView payments = tabs.get(1).getView().findViewById(R.id.webView);
        waitFor(() -> shadowOf(payments).getWebViewClient() != null);
        playPage(payments);
        advance(1000);
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsDailyUsageAndPayments() throws Exception {
        String bearer = register("dana");
        api().charge(new PayloadBody("{\"pin\":\"2222333344445555\"}"), bearer).execute();
        api().charge_balance2(new PayloadBody("{}"), bearer).execute();
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
        server.meter("dana", first.toString(), GIB / 2);
        server.meter("dana", today.toString(), 2 * GIB);
        List<Fragment> tabs = openDataUsage(null);
        play(tabs);

        ListView days = tabs.get(0).getView().findViewById(R.id.list_dialy_usage);
        ListView payments = tabs.get(1).getView().findViewById(R.id.list_payments);
        waitFor(() -> days.getAdapter() != null && payments.getAdapter() != null);
        ILineDataSet chart = ((LineChart) tabs.get(0).getView().findViewById(R.id.lineChart))
                .getData().getDataSets().get(0);
        int day = today.getDayOfMonth();
        assertEquals(today.lengthOfMonth(), chart.getEntryCount());
        assertEquals(day == 1 ? 2.5f : 2f, chart.getEntryForIndex(day - 1).getY(), 0.001f);
        assertEquals(day == 1 ? 2.5f : 0.5f, chart.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(day, days.getCount());
        assertEquals(today.format(DateTimeFormatter.ofPattern("d/MM/yyyy")),
                row(days, 0, R.id.txt_usage_date));
        assertEquals(day == 1 ? "2.5 GB" : "2.0 GB", row(days, 0, R.id.txt_usage_cota));
        assertEquals(day == 1 ? "2.5 GB" : "0.5 GB", row(days, day - 1, R.id.txt_usage_cota));

        assertEquals(2, payments.getCount());
        assertEquals("-100 EGP", row(payments, 0, R.id.txt_payment_amount));
        assertEquals("activate", row(payments, 0, R.id.txt_payment_type));
        assertEquals("100 EGP", row(payments, 1, R.id.txt_payment_amount));
        assertEquals("redeem", row(payments, 1, R.id.txt_payment_type));
    }

    @Test
    public void errorAnswerShowsErrorDialogs() throws Exception {
        register("erin");
        play(openDataUsage("bad-token"));
        assertErrorDialogs("Unauthorized");
    }

    @Test
    public void noAnswerShowsErrorDialogs() throws Exception {
        register("nora");
        List<Fragment> tabs = openDataUsage(null);
        server.stop();
        pointAt("http://127.0.0.1:1/");
        play(tabs);
        assertErrorDialogs("Unable to connect to the server");
    }

    /** Both tabs show their error dialog: daily usage and payments. */
    private static void assertErrorDialogs(String content) {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof KAlertDialog
                && "Something went wrong".equals(((KAlertDialog) d).getTitleText())
                && content.equals(((KAlertDialog) d).getContentText())).count() == 2);
    }
}
