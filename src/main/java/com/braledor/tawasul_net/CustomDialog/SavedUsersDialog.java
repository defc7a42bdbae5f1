/*
 * Shows a non-cancelable list of saved username and password pairs, and when a row is tapped,
 * copies that pair into LoginActivity2's static user and password fields and closes. showDialog
 * creates a new Dialog on each call, binds the given list through a CustomAdapterUsers row
 * adapter, and adds a back button that closes without filling anything in.
 */
package com.braledor.tawasul_net.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.braledor.tawasul_net.Activities.LoginActivity2;
import com.braledor.tawasul_net.Adapters.CustomAdapterUsers;
import com.braledor.tawasul_net.Models.SavedUsersModel;
import com.braledor.tawasul_net.R;

import java.util.ArrayList;

public class SavedUsersDialog {

    Activity activity;
    ListView listView;
    Dialog dialog;
    Button btn_back;
    ArrayList<SavedUsersModel> users_list=new ArrayList<>();

    public SavedUsersDialog(Activity activity) {
        this.activity = activity;
    }


    public void showDialog(ArrayList<SavedUsersModel> users_list){
        dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_saved_users_dialog);

        listView=(ListView)dialog.findViewById(R.id.list_users);
        btn_back=(Button)dialog.findViewById(R.id.btn_back);

        // The field now refers to the caller's list itself, not a copy.
        this.users_list = users_list;

        // The dialog's context is used so that rows inflate with the dialog's theme.
        CustomAdapterUsers adapterUsers=new CustomAdapterUsers(dialog.getContext(),R.layout.custom_user_item,users_list);
        listView.setAdapter(adapterUsers);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the same list the adapter shows, so position n picks element
                // n; only the username and password are copied into the new model.
                final SavedUsersModel usersModel =new SavedUsersModel(users_list.get(position).getUsername(),users_list.get(position).getPassword());
                LoginActivity2.txt_user.setText(usersModel.getUsername());
                LoginActivity2.txt_pass.setText(usersModel.getPassword());
                dimiss();
            }
        });

        dialog.show();
    }


    public void dimiss(){
        try{
            // If the dialog was never shown, or its activity is gone, the exception is printed
            // instead of propagating to the caller.
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
