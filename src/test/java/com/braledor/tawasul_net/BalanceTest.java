package com.braledor.tawasul_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braledor.tawasul_net.Activities.ActivityProfilesList;
import com.braledor.tawasul_net.Activities.ChargeActivity;
import com.braledor.tawasul_net.Activities.ExtensionsActivity;
import com.braledor.tawasul_net.Activities.Fragments.MainFragment;
import com.braledor.tawasul_net.Activities.MainActivity;
import com.braledor.tawasul_net.Models.PayloadBody;
import com.kinda.alert.KAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BalanceTest extends AppTest {

    @Test
    public void voucherChargeAddsToTheBalanceShownOnTheMainScreen() throws Exception {
        register("charger");
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        charge.findViewById(R.id.btn_charge).performClick();
        assertEquals(str(R.string.please_enter_card_number), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        KAlertDialog done = (KAlertDialog) charge(charge, "1111222233334444");
        assertEquals(str(R.string.success_operation), done.getTitleText().toString());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainActivity.toolbar = new Toolbar(host);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MainFragment()).commitNow();
        TextView balance = host.findViewById(R.id.txt_profile_balance);
        waitFor(() -> balance.getText().toString().equals("50 " + str(R.string.pound)));
    }

    @Test
    public void usedOrUnknownVoucherShowsTheServersMessage() throws Exception {
        String bearer = register("reuser");
        api().charge(new PayloadBody("{\"pin\":\"2222333344445555\"}"), bearer).execute();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        assertEquals("this card was already used", warning(charge(charge, "2222333344445555")));
        assertEquals("unknown card number", warning(charge(charge, "9999")));
    }

    @Test
    public void changeOfServiceFromChargeGoesOnToCharge() throws Exception {
        String bearer = register("changer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProfilesList.class)
                .putExtra("charge", "charge");
        ActivityProfilesList list = Robolectric.buildActivity(ActivityProfilesList.class, intent).setup().get();
        KAlertDialog ask = pick(list, 1);
        assertEquals(str(R.string.service_will_change_to) + "Home 50 GB", ask.getContentText().toString());
        KAlertDialog done = (KAlertDialog) confirm(list, ask);
        assertEquals(str(R.string.chance_suceess_service), done.getContentText().toString());
        assertEquals("Home 50 GB",
                api().getServiceData(bearer).execute().body().getData().getProfileName());
        done.getConfirmButton().performClick();
        next(list, ChargeActivity.class);
    }

    @Test
    public void currentProfileIsRefusedAndSuccessWithoutChargeJustCloses() throws Exception {
        register("keeper");
        ActivityProfilesList list = Robolectric.buildActivity(ActivityProfilesList.class).setup().get();
        KAlertDialog refused = (KAlertDialog) confirm(list, pick(list, 0));
        assertEquals(str(R.string.cant_change_active_profile_message), refused.getContentText().toString());

        KAlertDialog done = (KAlertDialog) confirm(list, pick(list, 2));
        assertEquals(str(R.string.chance_suceess_service), done.getContentText().toString());
        done.getConfirmButton().performClick();
        assertFalse(done.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void extensionTakesItsPriceFromTheBalance() throws Exception {
        String bearer = register("extender");
        api().charge(new PayloadBody("{\"pin\":\"1111222233334444\"}"), bearer).execute();
        ExtensionsActivity ext = Robolectric.buildActivity(ExtensionsActivity.class).setup().get();
        KAlertDialog done = (KAlertDialog) confirm(ext, pick(ext, 0));
        assertEquals(str(R.string.successfull_extend), done.getContentText().toString());
        assertEquals(35, api().getUserData(bearer).execute().body().getData2().getBalance());
    }

    @Test
    public void extensionOnShortBalanceIsRefused() throws Exception {
        register("pauper");
        ExtensionsActivity ext = Robolectric.buildActivity(ExtensionsActivity.class).setup().get();
        KAlertDialog refused = (KAlertDialog) confirm(ext, pick(ext, 0));
        assertEquals(str(R.string.no_money_to_extend), refused.getContentText().toString());
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Enters the card number, clicks charge and returns the dialog that the server's reply brings. */
    private static Dialog charge(Activity charge, String pin) {
        ((EditText) charge.findViewById(R.id.txt_card_number)).setText(pin);
        charge.findViewById(R.id.btn_charge).performClick();
        return reply(charge);
    }

    private static String warning(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_warning_message)).getText().toString();
    }

    /** Waits for the list from the server, clicks its row and returns the question asked. */
    private static KAlertDialog pick(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.list_profiles);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return (KAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Dialog confirm(Activity screen, KAlertDialog ask) {
        ask.getConfirmButton().performClick();
        return reply(screen);
    }

    /** Plays the page and returns the dialog shown once the server has answered the post. */
    private static Dialog reply(Activity screen) {
        Dialog waiting = ShadowDialog.getLatestDialog();
        playPage(screen.findViewById(R.id.web_encode));
        advance(1000);
        waitFor(() -> ShadowDialog.getLatestDialog() != waiting);
        return ShadowDialog.getLatestDialog();
    }
}
