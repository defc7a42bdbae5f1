package com.braledor.tawasul_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.Models.PaymentsDataModel;
import com.braledor.tawasul_net.R;

import java.util.List;

public class CustomAdapterPayments extends ArrayAdapter<PaymentsDataModel> {


    Context myContext;
    List<PaymentsDataModel> mydata;
    int resource;

    public CustomAdapterPayments(Context context, int resource, List<PaymentsDataModel> objects) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        View rowView = inflater.inflate(resource, null);

        final PaymentsDataModel payment = mydata.get(position);

        TextView txt_payment_amount,txt_payment_type,txt_payment_date;
        txt_payment_amount = (TextView) rowView.findViewById(R.id.txt_payment_amount);
        txt_payment_type = (TextView) rowView.findViewById(R.id.txt_payment_type);
        txt_payment_date = (TextView) rowView.findViewById(R.id.txt_payment_date);

        txt_payment_amount.setText(payment.getAmount() + " " + myContext.getString(R.string.pound));
        txt_payment_type.setText(payment.getType());
        txt_payment_date.setText(payment.getCreatedAt());

        return rowView;
    }


}
