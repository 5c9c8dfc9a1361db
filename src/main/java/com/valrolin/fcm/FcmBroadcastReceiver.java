/*
 * Receives push broadcasts, takes the body from the intent extras and posts it as a notification
 * titled Availability that opens SplashActivity when tapped.
 */
package com.valrolin.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.valrolin.activity.SplashActivity;

public class FcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * FirebaseMessageHandleService uses this same id, so a notification from either path replaces
     * the other's.
     */
    private static final int NOTIFICATION_ID = 1;

    public FcmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("FCM", "Push Notification received");
        if (intent != null && intent.getExtras() != null) {
            String message = intent.getExtras().getString("gcm.notification.body");
            Log.e("onReceive: ", "" + message);
            sendNotification(context, message);
            // For an ordered broadcast, this stops delivery to lower-priority receivers once the
            // notification is posted.
            abortBroadcast();
        }
    }

    private void sendNotification(Context context, String message) {

        Intent intent = new Intent(context, SplashActivity.class);
        String title = "Availability";
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        CustomNotification.notify(context, title, message, pendingIntent, NOTIFICATION_ID);

    }
}
