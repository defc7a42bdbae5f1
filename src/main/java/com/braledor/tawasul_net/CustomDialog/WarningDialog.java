package com.braledor.tawasul_net.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braledor.tawasul_net.R;

public class WarningDialog {

    Activity activity;

    public WarningDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(String message) {
        showDialog(activity.getString(R.string.error), message);
    }

    public void showDialog(String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.warning_dialog);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_warning_title);
        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_warning_message);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        txt_title.setText(title);
        txt_message.setText(message);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
