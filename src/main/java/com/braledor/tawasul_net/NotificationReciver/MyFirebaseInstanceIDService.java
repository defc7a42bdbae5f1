/*
 * Keeps this device subscribed to Firebase Cloud Messaging topics named from the app's package
 * prefix. On token refresh it subscribes to the default topic, then to whatever topic
 * start_service_again last stored in Id2; logout unsubscribes.
 */
package com.braledor.tawasul_net.NotificationReciver;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.braledor.tawasul_net.NetworkService.ApiUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String TAG = "mFirebaseIIDService";
    /**
     * Default suffix; Id2 starts equal to it until start_service_again overwrites it.
     */
    public static String Id = ApiUtils.GET_PACKAGE() + "all";
    public static String Id2 = ApiUtils.GET_PACKAGE() + "all";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic(ApiUtils.GET_PACKAGE() + Id);
        Log.i(TAG, "onTokenRefresh completed with token: " + refreshedToken);
        start_service_again(Id2);
    }

    public static void start_service_again(String ID) {
        // Stored statically so a later onTokenRefresh resubscribes to this same topic.
        Id2 = ID;
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic(ApiUtils.GET_PACKAGE() + ID);
        Log.i(TAG, "onTokenRefresh completed with token: " + refreshedToken);
        Log.d("IDDDDD", Id2);
    }

    public static void logout(String ID) {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Topic name is built as in start_service_again, so passing the same ID undoes that
        // subscription.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(ApiUtils.GET_PACKAGE() + ID);
        Log.i(TAG, "onTokenRefresh completed with token: " + refreshedToken);
    }
}
