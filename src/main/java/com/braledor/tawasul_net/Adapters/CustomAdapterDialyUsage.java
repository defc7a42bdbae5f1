package com.braledor.tawasul_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.Models.DataForChart;
import com.braledor.tawasul_net.R;

import java.util.List;

public class CustomAdapterDialyUsage extends ArrayAdapter<DataForChart> {


    Context myContext;
    List<DataForChart> mydata;
    int resource;

    public CustomAdapterDialyUsage(Context context, int resource, List<DataForChart> objects) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        View rowView = inflater.inflate(resource, null);

        final DataForChart usage = mydata.get(position);

        TextView txt_usage_date,txt_usage_cota;
        txt_usage_date = (TextView) rowView.findViewById(R.id.txt_usage_date);
        txt_usage_cota = (TextView) rowView.findViewById(R.id.txt_usage_cota);

        txt_usage_date.setText(usage.getDate());
        txt_usage_cota.setText(usage.getUsedCota());

        return rowView;
    }


}
