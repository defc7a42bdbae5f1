/*
 * Builds and posts a custom data-usage notification whenever this receiver fires, using an auth
 * token passed in the intent's "KEY" extra. Each run makes two calls to the same service-data
 * endpoint. The first call only stores the expiration string and a date parser in static fields.
 * The second reads those fields together with the quota limits to fill the collapsed and expanded
 * views. The primary base URL is tried first; only a transport failure of that first call switches
 * the sequence to the alternate base URL, while an unsuccessful HTTP response simply ends the run.
 */
package com.braledor.tawasul_net.NotificationItems;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.braledor.tawasul_net.Activities.SplashScreen;
import com.braledor.tawasul_net.CustomDialog.App;
import com.braledor.tawasul_net.Models.ServiceDataModel;
import com.braledor.tawasul_net.NetworkService.APIService;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Working values live in static fields, so they are shared by every instance of the receiver and
 * carry over between broadcasts; within one run each is assigned before it is read.
 */
public class AlarmTriggerBroadcastReceiver extends BroadcastReceiver {

    private NotificationManagerCompat notificationManager;

    /**
     * Package name handed to RemoteViews so the system inflates the notification layouts from this
     * app's resources.
     */
    public static String PACKAGE = "com.braledor.tawasul_net";

    /**
     * Assigned in the first callback and read in the second, so the data-building step must only
     * run after this has been set.
     */
    public static SimpleDateFormat dateFormat ;
    public static String ExpirationTime ;
    public static Date currentDate,Expiration;

    /**
     * Starts at one minute but is overwritten with the milliseconds left before expiry whenever
     * the expiration lies in the future.
     */
    public static long timeCountInMilliSeconds = 1 * 60000 ;
    /**
     * sasquota is the total limit in MB and my_used_quota is sasquota minus the limits value; both
     * may later be divided into GB for display.
     */
    public static double sasquota , my_used_quota ;

    public static long diffInSec , hours , minute , second;
    public static int day ;

    public static String unitMe , unitSAS_QUOTA , unitAvilable ;
    public static int new_messages ,new_new_messages,old_messages,new_old_messages;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Alarmoo2",PACKAGE);
        // The extra is sent as a bearer token; if it is absent, string concatenation yields the
        // literal header "Bearer null".
        getExpirationDateInside(context,intent.getStringExtra("KEY"));

    }

    //----------------------------Get expiration date of subscription inside----------------------//

    private void getExpirationDateInside(Context context , String key) {
        // A fresh Retrofit client is built on every call, pointed at the primary base URL, with
        // Gson decoding the JSON body into ServiceDataModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);


        Call<ServiceDataModel> getServiceData = apiService.getServiceData("Bearer " + key);
        // enqueue runs the request asynchronously, so onReceive returns before any result; on
        // Android, Retrofit delivers these callbacks on the main thread.
        getServiceData.enqueue(new Callback<ServiceDataModel>() {
            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {
                // A non-2xx status stops the whole run here without trying the alternate URL; only
                // onFailure falls back.
                if (!response.isSuccessful()) {
                    return;
                }

                ExpirationTime = response.body().getData().getExpiration();
                // Locale.US keeps the pattern's digits and parsing independent of the device
                // locale; the text must match year-month-day hours:minutes:seconds exactly.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // Must follow the two assignments above, because the next callback reads
                // ExpirationTime and dateFormat from the static fields.
                getServiceDataInside(context , key);

                Log.d("dateee1" , String.valueOf(ExpirationTime));

            }

            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {


                // A transport failure, such as no connection, a timeout or an undecodable body,
                // restarts the same two-step sequence against BASE_URL_OUT.
                getExpirationDateOutside(context,key);
            }
        });
    }

    /**
     * Fetches the same service data again and turns the byte limits into the notification's text,
     * progress bar and countdown, relying on ExpirationTime and dateFormat already being set.
     */
    private void getServiceDataInside(Context context , String key) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);


        Call<ServiceDataModel> getServiceData = apiService.getServiceData("Bearer " + key);
        getServiceData.enqueue(new Callback<ServiceDataModel>() {
            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                ServiceDataModel model = response.body();

                double temp;
                // When neither limits field is present, temp is 0 and only the total is read; any
                // exception while reading it sets the total to 0 instead of ending the callback.
                if (model.getData().getLimits().getRxtxBytes() == null
                        && model.getData().getLimits().getRxBytes() == null) {
                    temp = 0;
                    try {
                        if (model.getData().getTrafficLimit() == null) {
                            sasquota = model.getData().getDownload_limit() / (1024L * 1024L);
                        } else {
                            sasquota = model.getData().getTrafficLimit() / (1024L * 1024L);
                        }
                    } catch (Exception e) {
                        sasquota = 0;
                        e.printStackTrace();
                    }
                } else {
                    // rxtx is preferred over rx when both exist. The long division drops partial
                    // megabytes: 1,572,864 bytes gives 1, not 1.5.
                    if (model.getData().getLimits().getRxtxBytes() != null) {
                        temp = model.getData().getLimits().getRxtxBytes().longValue() / (1024L * 1024L);
                    } else {
                        temp = model.getData().getLimits().getRxBytes().longValue() / (1024L * 1024L);
                    }

                    // The traffic limit takes priority over the download limit whenever it is
                    // present.
                    if (model.getData().getTrafficLimit() == null) {
                        sasquota = model.getData().getDownload_limit() / (1024L * 1024L);
                    } else {
                        sasquota = model.getData().getTrafficLimit() / (1024L * 1024L);
                    }
                }
                // Example: a total of 10240 MB with temp 3072 MB gives 7168 MB here.
                my_used_quota = sasquota - temp;

                // unscaled MB values for the progress bar and percentage
                double totalQuota = sasquota;
                double usedQuota = my_used_quota;

                unitMe = "";
                unitAvilable = "";

                // Values above 1024 MB are shown in GB, so 7168 becomes 7.0 with the gb string;
                // exactly 1024 stays in MB.
                if (my_used_quota > 1024) {
                    my_used_quota = my_used_quota / 1024L;
                    unitMe = context.getString(R.string.gb);
                } else
                    unitMe = context.getString(R.string.mb);


                // Only the unit label is chosen here; sasquota itself is divided later, and only
                // in the branch where temp exceeds it.
                if (sasquota > 1024)
                    unitSAS_QUOTA = context.getString(R.string.gb);
                else
                    unitSAS_QUOTA = context.getString(R.string.mb);

                double tempShown;
                // The divided value goes into tempShown so that temp keeps its MB value for the
                // comparison with sasquota below.
                if (temp > 1024) {
                    tempShown = temp / 1024L;
                    unitAvilable = context.getString(R.string.gb);
                } else {
                    unitAvilable = context.getString(R.string.mb);
                    tempShown = temp;
                }


                // Truncates rather than rounds to two decimals, so 1.23987 becomes 1.23.
                my_used_quota = Math.floor((my_used_quota) * 100) / 100;
                tempShown = Math.floor((tempShown) * 100) / 100;

                notificationManager = NotificationManagerCompat.from(context);
                RemoteViews collapsedView = new RemoteViews(PACKAGE,
                        R.layout.notification_collapsed);
                RemoteViews expandedView = new RemoteViews(PACKAGE,
                        R.layout.notification_expanded);

                // These fixed labels come from the context's localized string resources and are
                // set on every run, because the views are rebuilt from scratch each time.
                expandedView.setTextViewText(R.id.txt_above_day, context.getString(R.string.days));
                expandedView.setTextViewText(R.id.txt_above_hour, context.getString(R.string.hours));
                expandedView.setTextViewText(R.id.txt_above_minutes, context.getString(R.string.minutes));
                expandedView.setTextViewText(R.id.txt_you_still_have, context.getString(R.string.you_still_have));
                expandedView.setTextViewText(R.id.text_view_expanded, context.getString(R.string.used_package2));
                expandedView.setTextViewText(R.id.txt_time_left, context.getString(R.string.time_left));


                // In the normal case the bar's max is the total MB and its progress is sasquota
                // minus temp; 10240 and 7168 give 70 %. If both are 0, 0.0/0.0 is NaN and the int
                // cast turns it into 0.
                if (temp <= sasquota) {
                    collapsedView.setProgressBar(R.id.progress, (int) totalQuota, (int) usedQuota, false);
                    int per = (int) ((usedQuota / totalQuota) * 100);
                    collapsedView.setTextViewText(R.id.used_persent, per + " %");

                    expandedView.setTextViewText(R.id.txt_giga_used, my_used_quota + unitMe);
                    expandedView.setTextViewText(R.id.txt_giga_ledft, tempShown + unitAvilable);
                    expandedView.setTextViewText(R.id.used_or_sasQuota, context.getString(R.string.you_used));

                    collapsedView.setTextViewText(R.id.text_view_collapsed_1, context.getString(R.string.used_from_main_package));


                } else {
                    // When temp exceeds the total, the bar and percentage are forced to 0, and the
                    // used field shows the total package size instead, labelled main_package.
                    collapsedView.setTextViewText(R.id.text_view_collapsed_1, context.getString(R.string.used_from_main_package));
                    collapsedView.setProgressBar(R.id.progress, (int) sasquota, 0, false);
                    collapsedView.setTextViewText(R.id.used_persent, "0 %");

                    // Both branches set the same texts; only the value differs, divided into GB
                    // when it is above 1024 MB to match unitSAS_QUOTA.
                    if (sasquota > 1024) {
                        sasquota = sasquota / 1024L;
                        expandedView.setTextViewText(R.id.used_or_sasQuota, context.getString(R.string.main_package));
                        expandedView.setTextViewText(R.id.txt_giga_used, sasquota + unitSAS_QUOTA);
                    } else {
                        expandedView.setTextViewText(R.id.used_or_sasQuota, context.getString(R.string.main_package));
                        expandedView.setTextViewText(R.id.txt_giga_used, sasquota + unitSAS_QUOTA);
                    }

                    expandedView.setTextViewText(R.id.txt_giga_ledft, tempShown + unitAvilable);

                }
                try{
                    Log.d("dateee2" , String.valueOf(ExpirationTime));
                    currentDate = new Date();
                    // A null ExpirationTime becomes the text "null", which fails to parse and
                    // lands in the catch, leaving the countdown fields as the layout defines them.
                    Expiration = dateFormat.parse(String.valueOf(ExpirationTime));
                    // An expiration at or before the current time shows 0 for days, hours and
                    // minutes.
                    if (Expiration.after(currentDate)) {
                        timeCountInMilliSeconds = Expiration.getTime() - currentDate.getTime();
                        diffInSec = TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliSeconds);
                        // Splits the gap into remainders: 90,061 seconds gives day 1, hours 25 −
                        // 24 = 1, and minute 1501 − 1500 = 1.
                        day = (int) TimeUnit.SECONDS.toDays(diffInSec);
                        hours = TimeUnit.SECONDS.toHours(diffInSec) - (day * 24);
                        minute = TimeUnit.SECONDS.toMinutes(diffInSec) - (TimeUnit.SECONDS.toHours(diffInSec)) * 60;
                        second = TimeUnit.SECONDS.toSeconds(diffInSec) - (TimeUnit.SECONDS.toMinutes(diffInSec)) * 60;

                        expandedView.setTextViewText(R.id.txt_dayes, String.valueOf(day));
                        expandedView.setTextViewText(R.id.txt_hour, String.valueOf(hours));
                        expandedView.setTextViewText(R.id.txt_minutes, String.valueOf(minute));
                    } else {
                        expandedView.setTextViewText(R.id.txt_dayes, String.valueOf(0));
                        expandedView.setTextViewText(R.id.txt_hour, String.valueOf(0));
                        expandedView.setTextViewText(R.id.txt_minutes, String.valueOf(0));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Tapping opens SplashScreen as a launcher-style MAIN intent; CLEAR_TOP with
                // SINGLE_TOP reuses an existing SplashScreen in the task and clears the activities
                // above it.
                Intent notificationIntent = new Intent(context, SplashScreen.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // With request code 1 and FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is
                // kept and its extras are replaced, rather than a second one being created.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);


                // DecoratedCustomViewStyle places the custom views inside the system's standard
                // notification header, and setAutoCancel removes the notification when it is
                // tapped.
                Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_ID)
                        .setSmallIcon(R.drawable.logo)
                        .setCustomContentView(collapsedView)
                        .setCustomBigContentView(expandedView)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setAutoCancel(true)
                        .build();

                // The fixed id 1 means each run replaces the previous notification instead of
                // adding another.
                notificationManager.notify(1, notification);

            }

            // A failure of this second request is ignored, so no notification is posted and no
            // fallback is tried.
            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {

            }
        });
    }


    //----------------------------Get expiration date of subscription inside----------------------//


    //----------------------------Get expiration date of subscription outside----------------------//

    private void getExpirationDateOutside(Context context , String key) {
        // Same first step as getExpirationDateInside, but against BASE_URL_OUT.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL_OUT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);


        Call<ServiceDataModel> getServiceData = apiService.getServiceData("Bearer " + key);
        getServiceData.enqueue(new Callback<ServiceDataModel>() {
            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                ExpirationTime = response.body().getData().getExpiration();
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                getServiceDataOutside(context , key);

                Log.d("dateee1" , String.valueOf(ExpirationTime));

            }

            // On this path a failure ends the run silently, with no further fallback.
            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors getServiceDataInside against BASE_URL_OUT, with the same quota math, unit choice and
     * countdown; only the tap intent differs.
     */
    private void getServiceDataOutside(Context context , String key) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL_OUT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);


        Call<ServiceDataModel> getServiceData = apiService.getServiceData("Bearer " + key);
        getServiceData.enqueue(new Callback<ServiceDataModel>() {
            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                ServiceDataModel model = response.body();

                double temp;
                // The limits and total are chosen and converted to whole MB by the same rules as
                // on the primary path.
                if (model.getData().getLimits().getRxtxBytes() == null
                        && model.getData().getLimits().getRxBytes() == null) {
                    temp = 0;
                    try {
                        if (model.getData().getTrafficLimit() == null) {
                            sasquota = model.getData().getDownload_limit() / (1024L * 1024L);
                        } else {
                            sasquota = model.getData().getTrafficLimit() / (1024L * 1024L);
                        }
                    } catch (Exception e) {
                        sasquota = 0;
                        e.printStackTrace();
                    }
                } else {
                    if (model.getData().getLimits().getRxtxBytes() != null) {
                        temp = model.getData().getLimits().getRxtxBytes().longValue() / (1024L * 1024L);
                    } else {
                        temp = model.getData().getLimits().getRxBytes().longValue() / (1024L * 1024L);
                    }

                    if (model.getData().getTrafficLimit() == null) {
                        sasquota = model.getData().getDownload_limit() / (1024L * 1024L);
                    } else {
                        sasquota = model.getData().getTrafficLimit() / (1024L * 1024L);
                    }
                }
                my_used_quota = sasquota - temp;

                // unscaled MB values for the progress bar and percentage
                double totalQuota = sasquota;
                double usedQuota = my_used_quota;

                unitMe = "";
                unitAvilable = "";

                if (my_used_quota > 1024) {
                    my_used_quota = my_used_quota / 1024L;
                    unitMe = context.getString(R.string.gb);
                } else
                    unitMe = context.getString(R.string.mb);


                if (sasquota > 1024)
                    unitSAS_QUOTA = context.getString(R.string.gb);
                else
                    unitSAS_QUOTA = context.getString(R.string.mb);

                double tempShown;
                if (temp > 1024) {
                    tempShown = temp / 1024L;
                    unitAvilable = context.getString(R.string.gb);
                } else {
                    unitAvilable = context.getString(R.string.mb);
                    tempShown = temp;
                }


                my_used_quota = Math.floor((my_used_quota) * 100) / 100;
                tempShown = Math.floor((tempShown) * 100) / 100;

                notificationManager = NotificationManagerCompat.from(context);
                RemoteViews collapsedView = new RemoteViews(PACKAGE,
                        R.layout.notification_collapsed);
                RemoteViews expandedView = new RemoteViews(PACKAGE,
                        R.layout.notification_expanded);

                expandedView.setTextViewText(R.id.txt_above_day, context.getString(R.string.days));
                expandedView.setTextViewText(R.id.txt_above_hour, context.getString(R.string.hours));
                expandedView.setTextViewText(R.id.txt_above_minutes, context.getString(R.string.minutes));
                expandedView.setTextViewText(R.id.txt_you_still_have, context.getString(R.string.you_still_have));
                expandedView.setTextViewText(R.id.text_view_expanded, context.getString(R.string.used_package2));
                expandedView.setTextViewText(R.id.txt_time_left, context.getString(R.string.time_left));


                // The same progress, percentage and text rules as on the primary path apply here.
                if (temp <= sasquota) {
                    collapsedView.setProgressBar(R.id.progress, (int) totalQuota, (int) usedQuota, false);
                    int per = (int) ((usedQuota / totalQuota) * 100);
                    collapsedView.setTextViewText(R.id.used_persent, per + " %");

                    expandedView.setTextViewText(R.id.txt_giga_used, my_used_quota + unitMe);
                    expandedView.setTextViewText(R.id.txt_giga_ledft, tempShown + unitAvilable);
                    expandedView.setTextViewText(R.id.used_or_sasQuota, context.getString(R.string.you_used));

                    collapsedView.setTextViewText(R.id.text_view_collapsed_1, context.getString(R.string.used_from_main_package));


                } else {
                    collapsedView.setTextViewText(R.id.text_view_collapsed_1, context.getString(R.string.used_from_main_package));
                    collapsedView.setProgressBar(R.id.progress, (int) sasquota, 0, false);
                    collapsedView.setTextViewText(R.id.used_persent, "0 %");

                    if (sasquota > 1024) {
                        sasquota = sasquota / 1024L;
                        expandedView.setTextViewText(R.id.used_or_sasQuota, context.getString(R.string.main_package));
                        expandedView.setTextViewText(R.id.txt_giga_used, sasquota + unitSAS_QUOTA);
                    } else {
                        expandedView.setTextViewText(R.id.used_or_sasQuota, context.getString(R.string.main_package));
                        expandedView.setTextViewText(R.id.txt_giga_used, sasquota + unitSAS_QUOTA);
                    }

                    expandedView.setTextViewText(R.id.txt_giga_ledft, tempShown + unitAvilable);

                }
                try{
                    Log.d("dateee2" , String.valueOf(ExpirationTime));
                    currentDate = new Date();
                    Expiration = dateFormat.parse(String.valueOf(ExpirationTime));
                    if (Expiration.after(currentDate)) {
                        timeCountInMilliSeconds = Expiration.getTime() - currentDate.getTime();
                        diffInSec = TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliSeconds);
                        day = (int) TimeUnit.SECONDS.toDays(diffInSec);
                        hours = TimeUnit.SECONDS.toHours(diffInSec) - (day * 24);
                        minute = TimeUnit.SECONDS.toMinutes(diffInSec) - (TimeUnit.SECONDS.toHours(diffInSec)) * 60;
                        second = TimeUnit.SECONDS.toSeconds(diffInSec) - (TimeUnit.SECONDS.toMinutes(diffInSec)) * 60;

                        expandedView.setTextViewText(R.id.txt_dayes, String.valueOf(day));
                        expandedView.setTextViewText(R.id.txt_hour, String.valueOf(hours));
                        expandedView.setTextViewText(R.id.txt_minutes, String.valueOf(minute));
                    } else {
                        expandedView.setTextViewText(R.id.txt_dayes, String.valueOf(0));
                        expandedView.setTextViewText(R.id.txt_hour, String.valueOf(0));
                        expandedView.setTextViewText(R.id.txt_minutes, String.valueOf(0));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                Intent notificationIntent = new Intent(context, SplashScreen.class);
                // The plain intent carries no flags and is wrapped with getActivities under
                // request code 0, so it is a separate PendingIntent from the one the primary path
                // builds with request code 1.
                PendingIntent pendingIntent = PendingIntent.getActivities(context,0, new  Intent[] {notificationIntent},PendingIntent.FLAG_UPDATE_CURRENT);


                Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_ID)
                        .setSmallIcon(R.drawable.logo)
                        .setCustomContentView(collapsedView)
                        .setCustomBigContentView(expandedView)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setAutoCancel(true)
                        .build();

                // Same id 1 as the primary path, so the notifications from the two paths overwrite
                // each other.
                notificationManager.notify(1, notification);

            }

            // A failure here is ignored, and no notification is posted for this run.
            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {

            }
        });
    }

    //-------------------------------Get expiration date of subscription outside----------------------------//

}
