/*
 * Fetches the user's support tickets from the server, lists them, and sends a tap either to a chat
 * screen or, through the floating button, to a new-ticket screen. onCreate binds the list and the
 * warning dialog before starting the request, because the asynchronous callbacks use both. The
 * adapter and the item click handler are set only after a successful response, so the list stays
 * empty and untappable until then. Each way of moving to another screen also finishes this
 * activity.
 */
package com.braledor.tawasul_net.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braledor.tawasul_net.Adapters.CustomAdapterTickets;
import com.braledor.tawasul_net.ChatItems.TicketsData;
import com.braledor.tawasul_net.ChatItems.TicketsModel;
import com.braledor.tawasul_net.CustomDialog.WarningDialog;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TicketsActivity extends AppCompatActivity {

    ListView list_tickets;

    WarningDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        list_tickets = findViewById(R.id.list_tickets);
        // Must be created before getTicketsList runs, since either callback may show it.
        dialog = new WarningDialog(TicketsActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title keeps the activity label off the toolbar.
        getSupportActionBar().setTitle("");

        getTicketsList();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(TicketsActivity.this,NewTicketActivity.class));
                // Finishing here means pressing back on the new-ticket screen does not return to
                // this list.
                finish();

            }
        });

    }

    /**
     * Builds a new Retrofit client on every call and sends ApiUtils.KEY as a bearer token;
     * Retrofit on Android delivers the callbacks on the main thread, so views can be touched
     * directly.
     */
    private void getTicketsList() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final APIService mAPIService = retrofit.create(APIService.class);
        mAPIService.getTicketList("Bearer " + ApiUtils.KEY).enqueue(new Callback<TicketsModel>() {
            @Override
            public void onResponse(Call<TicketsModel> call, Response<TicketsModel> response) {
                // For a non-2xx status, the server's reason phrase is shown and the list is left
                // without an adapter.
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong),response.message());
                    return;
                }
                final TicketsModel ticketsModel = response.body();

                CustomAdapterTickets adapter = new CustomAdapterTickets(TicketsActivity.this,R.layout.custom_ticket_item,ticketsModel.getData());
                list_tickets.setAdapter(adapter);

                list_tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // A closed value of 1 blocks the ticket with a toast; any other value,
                        // such as 0, opens the chat.
                        if (ticketsModel.getData().get(i).getClosed() == 1){
                            Toast.makeText(TicketsActivity.this, R.string.closed_ticket, Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent(TicketsActivity.this,ChatActivity.class);
                            // The numeric id is passed as a String extra under the key "ticket".
                            intent.putExtra("ticket",String.valueOf(ticketsModel.getData().get(i).getId()));
                            startActivity(intent);
                            finish();
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call<TicketsModel> call, Throwable t) {
                // Reached when no HTTP response arrives or the body cannot be converted, not for
                // error status codes.
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
