package com.braledor.tawasul_net.CustomDialog;

import android.app.Activity;

public class ViewDialog {

    Activity activity;

    public ViewDialog(Activity activity) {
        this.activity = activity;
    }
}
