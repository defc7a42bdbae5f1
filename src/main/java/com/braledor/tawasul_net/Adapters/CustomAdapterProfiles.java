package com.braledor.tawasul_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.Models.Datum;
import com.braledor.tawasul_net.R;

import java.util.List;

public class CustomAdapterProfiles extends ArrayAdapter<Datum> {


    Context myContext;
    List<Datum> mydata;
    int resource;

    public CustomAdapterProfiles(Context context, int resource, List<Datum> objects) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        View rowView = inflater.inflate(resource, null);

        final Datum profile = mydata.get(position);

        TextView txt_profile_item_name,txt_profile_item_price;
        txt_profile_item_name = (TextView) rowView.findViewById(R.id.txt_profile_item_name);
        txt_profile_item_price = (TextView) rowView.findViewById(R.id.txt_profile_item_price);

        txt_profile_item_name.setText(profile.getName());
        txt_profile_item_price.setText(profile.getPrice() + " " + myContext.getString(R.string.pound));

        return rowView;
    }


}
