package com.braledor.tawasul_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.ChatItems.TicketsData;
import com.braledor.tawasul_net.R;

import java.util.List;

public class CustomAdapterTickets extends ArrayAdapter<TicketsData> {


    Context myContext;
    List<TicketsData> mydata;
    int resource;

    public CustomAdapterTickets(Context context, int resource, List<TicketsData> objects) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        View rowView = inflater.inflate(resource, null);

        final TicketsData ticket = mydata.get(position);

        TextView txt_ticket_subject,txt_ticket_date;
        txt_ticket_subject = (TextView) rowView.findViewById(R.id.txt_ticket_subject);
        txt_ticket_date = (TextView) rowView.findViewById(R.id.txt_ticket_date);

        txt_ticket_subject.setText(ticket.getSubject());
        txt_ticket_date.setText(ticket.getCreatedAt());

        return rowView;
    }


}
