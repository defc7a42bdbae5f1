package com.braledor.tawasul_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.Models.SavedUsersModel;
import com.braledor.tawasul_net.R;

import java.util.ArrayList;

public class CustomAdapterUsers extends ArrayAdapter<SavedUsersModel> {


    Context myContext;
    ArrayList<SavedUsersModel> mydata;
    int resource;

    public CustomAdapterUsers(Context context, int resource, ArrayList<SavedUsersModel> objects) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        View rowView = inflater.inflate(resource, null);

        final SavedUsersModel user = mydata.get(position);

        TextView txt_user_name;
        txt_user_name = (TextView) rowView.findViewById(R.id.txt_user_name);

        txt_user_name.setText(user.getUsername());

        return rowView;
    }


}
