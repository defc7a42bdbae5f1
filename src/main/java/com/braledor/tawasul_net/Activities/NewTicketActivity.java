/*
 * Collects a ticket subject and message, checks their lengths, and creates a support ticket on the
 * server. On send, the two fields go into a map that JsonEncoder turns into JSON. A hidden WebView
 * loads a local page and passes that JSON to the page's key() function, while a one-second poll
 * waits for the shared static ApiUtils.PAYLOAD to become non-null. That payload is then posted
 * with the bearer token held in ApiUtils.KEY, and a body status of 200 opens ChatActivity for the
 * new ticket. The send button stays hidden from the start of a request until a response or failure
 * arrives.
 */
package com.braledor.tawasul_net.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kinda.alert.KAlertDialog;
import com.braledor.tawasul_net.Activities.Fragments.DialyUsageFragment;
import com.braledor.tawasul_net.ChatItems.CreateTicketModel;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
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

public class NewTicketActivity extends AppCompatActivity {

    EditText txt_subject, txt_message;
    Button btn_send;
    KAlertDialog pDialog;
    JsonEncoder jsonEncoder;
    /**
     * Reused for every send and cleared first, so no key from an earlier attempt is carried into
     * the next JSON.
     */
    HashMap<String, String> playloadMap = new HashMap<>();
    WebView webView;
    WarningDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ticket);

        txt_subject = (EditText)findViewById(R.id.txt_subject);
        txt_message = (EditText)findViewById(R.id.txt_message);
        btn_send = (Button)findViewById(R.id.btn_send);

        // Hidden helper WebView used only to run the local page's script; JavaScript is enabled
        // and WebAppInterface is exposed to that page under the name "Android".
        webView = (WebView) findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android" );

        dialog = new WarningDialog(this);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only rejects empty text, so whitespace counts as input.
                // Lengths are then checked subject first: a 4-character subject such as "Help"
                // shows the subject toast even when the message is valid, while "Help me" with a
                // 10-character message goes on to create_ticket.
                if (!TextUtils.isEmpty(txt_subject.getText()) && !TextUtils.isEmpty(txt_message.getText())){
                    if (txt_subject.getText().toString().length() < 5){
                        Toast.makeText(NewTicketActivity.this, "The subject must be at least 5 characters.", Toast.LENGTH_SHORT).show();
                    }else if (txt_message.getText().toString().length() < 10){
                        Toast.makeText(NewTicketActivity.this, "The Message must be at least 10 characters.", Toast.LENGTH_SHORT).show();
                    }else {
                        create_ticket(txt_subject.getText().toString(), txt_message.getText().toString());
                    }
                }else{
                    Toast.makeText(NewTicketActivity.this, getString(R.string.please_enter_data), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void create_ticket(String subject, String message) {

        // While the button is invisible it cannot be tapped, so no second request starts until a
        // callback shows it again.
        btn_send.setVisibility(View.INVISIBLE);
        // Get The Payload
        playloadMap.clear();
        playloadMap.put("subject",subject);
        playloadMap.put("message",message);
        jsonEncoder = new JsonEncoder(playloadMap);
        // Cleared so the poll waits for a value produced by this request instead of acting on one
        // left over from an earlier call.
        ApiUtils.PAYLOAD = null; // Reset to null
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        // Set right after loadUrl; the page loads asynchronously, so this client is in place when
        // the finish callback fires.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The JSON text is placed inside single quotes as the argument of the page's key()
                // call.
                webView.loadUrl("javascript:key('"+jsonEncoder.getJson()+"')");

                waitForPlayLoad();
            }
        });

    }

    /**
     * Each check runs 1000 ms after the previous one on the handler's thread; a miss schedules
     * another check, and the first non-null payload triggers the post.
     */
    private void waitForPlayLoad() {

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the chain once the activity is destroyed, so no request is sent from a
                // closed screen.
                if (isDestroyed()) return;
                if (ApiUtils.PAYLOAD == null){
                    Log.d("Repeat in New Ticket", "to get Playload");
                    waitForPlayLoad();
                }else {
                    // Resets the static flag held by DialyUsageFragment before posting.
                    DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED = false;
                    post_the_data();
                }
            }
        }, 1000);

    }

    /**
     * Builds a Retrofit client with lenient Gson for this call and sends the polled payload
     * together with "Bearer " plus ApiUtils.KEY.
     */
    private void post_the_data() {

        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService apiService = retrofit.create(APIService.class);

        apiService.createTecket(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY).enqueue(new Callback<CreateTicketModel>() {
            @Override
            public void onResponse(Call<CreateTicketModel> call, Response<CreateTicketModel> response) {
                // Both callbacks restore the button, so the user can retry after any outcome.
                btn_send.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    CreateTicketModel createTicketModel = response.body();
                    // A successful HTTP response alone is not enough; the status in the body must
                    // also be 200, otherwise the server's message is shown.
                    if (createTicketModel.getStatus() == 200){
                        Intent intent = new Intent(NewTicketActivity.this, ChatActivity.class);
                        // The ticket data is passed to ChatActivity as a string extra, and
                        // finish() removes this form from the back stack.
                        intent.putExtra("ticket", String.valueOf(createTicketModel.getData()));
                        startActivity(intent);
                        finish();
                    }else {
                        new KAlertDialog(NewTicketActivity.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(createTicketModel.getMessage())
                                .show();
                    }

                } else {
                    // Non-2xx responses show the HTTP reason phrase from response.message().
                    new KAlertDialog(NewTicketActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(response.message())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<CreateTicketModel> call, Throwable t) {
                btn_send.setVisibility(View.VISIBLE);
                // if Error on Server or connection
                new KAlertDialog(NewTicketActivity.this, KAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(t.getMessage())
                        .show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Applies on API 21 through 24 only (LOLLIPOP inclusive, N_MR1 exclusive): the night bits
        // of uiMode are cleared and the other bits are kept before the configuration is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, and TicketsActivity is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(NewTicketActivity.this, TicketsActivity.class));
    }
}
