package com.braledor.tawasul_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.Models.LogModel;
import com.braledor.tawasul_net.R;

import java.util.List;

public class CustomAdapterLogs extends ArrayAdapter<LogModel> {


    Context myContext;
    List<LogModel> mydata;
    int resource;

    public CustomAdapterLogs(Context context, int resource, List<LogModel> objects) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        View rowView = inflater.inflate(resource, null);

        final LogModel log = mydata.get(position);

        TextView txt_log_title,txt_log_message,txt_log_time;
        txt_log_title = (TextView) rowView.findViewById(R.id.txt_log_title);
        txt_log_message = (TextView) rowView.findViewById(R.id.txt_log_message);
        txt_log_time = (TextView) rowView.findViewById(R.id.txt_log_time);

        if (myContext.getResources().getString(R.string.local).equals("ar")){
            txt_log_title.setText(log.getTitle_ar());
            txt_log_message.setText(log.getMessage_ar());
        }else {
            txt_log_title.setText(log.getTitle_en());
            txt_log_message.setText(log.getMessage_en());
        }
        txt_log_time.setText(log.getTime_sent());

        return rowView;
    }


}
