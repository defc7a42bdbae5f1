package com.braledor.tawasul_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.Models.ExtensionsData;
import com.braledor.tawasul_net.R;

import java.util.List;

public class CustomAdapterExtensions extends ArrayAdapter<ExtensionsData> {


    Context myContext;
    List<ExtensionsData> mydata;
    int resource;

    public CustomAdapterExtensions(Context context, int resource, List<ExtensionsData> objects) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        View rowView = inflater.inflate(resource, null);

        final ExtensionsData extension = mydata.get(position);

        TextView txt_extension_name,txt_extension_price;
        txt_extension_name = (TextView) rowView.findViewById(R.id.txt_extension_name);
        txt_extension_price = (TextView) rowView.findViewById(R.id.txt_extension_price);

        txt_extension_name.setText(extension.getName());
        txt_extension_price.setText(extension.getPrice() + " " + myContext.getString(R.string.pound));

        return rowView;
    }


}
