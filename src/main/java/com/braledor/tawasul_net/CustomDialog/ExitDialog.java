/*
 * Shows an untitled, non-cancelable dialog offering exit to the home screen, logout or cancel, and
 * carries out the logout sequence. showDialog builds a fresh Dialog on each call, keeps it in
 * mDialog and sets shown; dimiss clears shown and closes mDialog, so it expects showDialog to have
 * run first. logout cancels the alarm held by SplashScreen, posts a one-second custom notification
 * on App.CHANNEL_ID, sets the Id2 fields of two messaging classes to "all", calls their logout
 * with MainFragment.ID, clears the "data" preferences and replaces the current activity with
 * LoginActivity2.
 */
package com.braledor.tawasul_net.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.braledor.tawasul_net.Activities.Fragments.MainFragment;
import com.braledor.tawasul_net.Activities.LoginActivity2;
import com.braledor.tawasul_net.Activities.SplashScreen;
import com.braledor.tawasul_net.NotificationReciver.MyFirebaseInstanceIDService;
import com.braledor.tawasul_net.NotificationReciver.MyService;
import com.braledor.tawasul_net.R;

public class ExitDialog {

    Activity activity;
    Dialog mDialog;
    private NotificationManagerCompat notificationManager;
    /**
     * True from a showDialog call until the next dimiss, read through isShown.
     */
    private boolean shown = false;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isShown() {
        return shown;
    }

    public void dimiss() {
        shown = false;
        mDialog.dismiss();
    }

    public void showDialog() {
        shown = true;
       final Dialog dialog=new Dialog(activity);
        mDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside the dialog do not close it, so one of the three buttons
        // must.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_dialoge);

        Button exit = (Button)dialog.findViewById(R.id.btn_exit);
        Button logout = (Button)dialog.findViewById(R.id.btn_logout);
        Button cancel = (Button)dialog.findViewById(R.id.btn_cancel);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home intent opens the launcher and sends the app to the background; the
                // current activity is not finished.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(startMain);
                dimiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before logout finishes the activity it belongs to.
                dimiss();
                logout();
            }
        });

        // Showing a dialog on an activity whose window is gone throws; the exception is printed
        // and the method returns normally.
        try {
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void logout() {

        // AlarmManager matches the alarm to cancel by this PendingIntent, so it must be the same
        // one SplashScreen scheduled with.
        SplashScreen.ALARM_MANAGER.cancel(SplashScreen.PENDING_INTENT);

        notificationManager = NotificationManagerCompat.from(SplashScreen.M_CONTEXT);

        RemoteViews collapsedViews = new RemoteViews("com.braledor.tawasul_net", R.layout.notification_collapsed);
        RemoteViews expandedViews = new RemoteViews("com.braledor.tawasul_net", R.layout.notification_expanded);

        Intent activityIntent = new Intent(SplashScreen.M_CONTEXT, SplashScreen.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and its extras are updated; tapping it opens SplashScreen.
        PendingIntent contentIntent = PendingIntent.getActivities(SplashScreen.M_CONTEXT, 0,
                new Intent[]{activityIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

        // The collapsed root and three areas of the expanded layout share one intent, so tapping
        // any of them opens SplashScreen.
        collapsedViews.setOnClickPendingIntent(R.id.lay_main, contentIntent);
        expandedViews.setOnClickPendingIntent(R.id.lay1, contentIntent);
        expandedViews.setOnClickPendingIntent(R.id.lay2, contentIntent);
        expandedViews.setOnClickPendingIntent(R.id.lay3, contentIntent);


        Notification notification = new NotificationCompat.Builder(SplashScreen.M_CONTEXT, App.CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setCustomContentView(collapsedViews)
                .setCustomBigContentView(expandedViews)
                .setTimeoutAfter(1000)
                .build();

        // Id 1 means a later logout replaces this notification instead of adding another.
        notificationManager.notify(1, notification);

        MyFirebaseInstanceIDService.Id2 ="all";
        MyService.Id2="all";

        MyFirebaseInstanceIDService.logout(MainFragment.ID);
        MyService.logout(MainFragment.ID);
        SharedPreferences preferences = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear removes every key in the "data" file, and apply writes in the background, so this
        // returns at once.
        editor.clear();
        editor.apply();

        activity.startActivity(new Intent(activity, LoginActivity2.class));
        // finish removes this activity, so pressing back on the login screen does not return to
        // it.
        activity.finish();
    }
}
