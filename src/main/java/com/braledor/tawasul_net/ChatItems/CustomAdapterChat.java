/*
 * Shows chat messages in a list and picks one of two row layouts for each message. Messages with
 * manager details use the layout passed as resource, and all others use Userresource. Each getView
 * call inflates a new row and fills its date and text views from the message.
 */
package com.braledor.tawasul_net.ChatItems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.tawasul_net.R;

import java.util.List;

public class CustomAdapterChat extends ArrayAdapter<Message> {


    Context myContext;
    List<Message> mydata;
    int admin_resource;
    int user_resource;
    /**
     * getView overwrites this on every call with the layout the current message needs, so it keeps
     * no state between calls.
     */
    int resource;

    public CustomAdapterChat(Context context, List<Message> objects, int resource, int Userresource) {
        super(context, resource, objects);
        myContext = context;
        this.mydata = objects;
        admin_resource = resource;
        user_resource = Userresource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myContext);


        final Message message = mydata.get(position);

         // A null manager details value marks a message from the user, and any other value shows
         // it as an admin message.
         if (mydata.get(position).getManagerDetails() == null){

             TextView txt_date_user,txt_user_message;
             resource = user_resource;
             // convertView is never reused, so a new row is inflated on every call.
             View rowView = inflater.inflate(resource, null);
             txt_user_message = (TextView) rowView.findViewById(R.id.txt_user_message);
             txt_date_user = (TextView) rowView.findViewById(R.id.txt_date_user);

             txt_date_user.setText(message.getCreatedAt());
             txt_user_message.setText(message.getMessage());
             return rowView;

         }else {

             TextView txt_date_admin,txt_admin_message;
             resource = admin_resource;
             View rowView = inflater.inflate(resource, null);
             txt_admin_message = (TextView) rowView.findViewById(R.id.txt_admin_message);
             txt_date_admin = (TextView) rowView.findViewById(R.id.txt_date_admin);

             txt_date_admin.setText(message.getCreatedAt());
             txt_admin_message.setText(message.getMessage());
             return rowView;

         }


    }


}
