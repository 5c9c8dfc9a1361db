/*
 * Handles Firebase data messages and logs every data key. Only while the isLogin preference is
 * true, it posts a notification and sends a FilterBrodcast broadcast so other components can
 * react. New device tokens are saved under K.Token.
 */
package com.valrolin.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valrolin.activity.SplashActivity;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;
import com.valrolin.utility.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseMessageHandleService extends FirebaseMessagingService {

    /**
     * Firebase hands the device token here; sign-in sends it and logout keeps it.
     */
    @Override
    public void onNewToken(String token) {
        SharedPreferenceUtil.putValue(K.Token, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Utility.log("From: " + remoteMessage.getFrom());

        Map<String, String> params = remoteMessage.getData();
        for (String key : params.keySet()) {
            Utility.log("FIRE " + key + " = " + params.get(key));
        }

        // The shown text comes from the data key "message", while the value under "data" is only
        // logged. A missing key gives null, which is logged as "null".
        String title = remoteMessage.getData().get("message");
        String message = remoteMessage.getData().get("data");
        Utility.log("" + title);
        Utility.log("" + message);

        if (SharedPreferenceUtil.getBoolean("isLogin", false)) {
            sendNotification(this, title);
            sendBroadcast(new Intent("FilterBrodcast"));
        }

    }


    private void sendNotification(Context context, String message) {

        Intent intent = new Intent(context, SplashActivity.class);
        // Id 1 matches FcmBroadcastReceiver's, so a new message replaces the notification already
        // shown rather than stacking beside it.
        int number = 1;
        String title = "Availability";
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        CustomNotification.notify(context, title, message, pendingIntent, number);

    }
}
