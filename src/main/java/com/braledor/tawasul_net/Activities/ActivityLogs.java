package com.braledor.tawasul_net.Activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.braledor.tawasul_net.Adapters.CustomAdapterLogs;
import com.braledor.tawasul_net.Models.LogModel;
import com.braledor.tawasul_net.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityLogs extends AppCompatActivity {

    FirebaseDatabase database;
    DatabaseReference myRef;
    ListView listView;
    String ID;
    List<LogModel> list_models;
    Date date1, date2;
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);
        listView = findViewById(R.id.list_data);

        ID = getIntent().getStringExtra("id");
        list_models = new ArrayList<>();

        database = FirebaseDatabase.getInstance();
        String User = getPackageName().replace(".","_");
        myRef = database.getReference("messages").child(User).child(ID);

        listener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                list_models.clear();
                for (DataSnapshot d : snapshot.getChildren()){
                    LogModel logModel = d.getValue(LogModel.class);
                    list_models.add(logModel);
                }
                try {
                    Collections.sort(list_models, new Comparator<LogModel>() {
                        @Override
                        public int compare(LogModel lhs, LogModel rhs) {
                            try{

                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                date1 = sdf1.parse(lhs.getTime_sent());

                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                date2 = sdf2.parse(rhs.getTime_sent());

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date1.compareTo(date2);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

                Collections.reverse(list_models);
                //Custom Adapter
                CustomAdapterLogs customAdapterLogs = new CustomAdapterLogs(ActivityLogs.this,R.layout.custom_log_item,list_models);
                listView.setAdapter(customAdapterLogs);

            }
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        myRef.removeEventListener(listener);
        super.onDestroy();
    }
}
