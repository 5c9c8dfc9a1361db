/*
 * Feeds push messages to the app's Firebase messaging service and checks the results: a
 * notification with id 1, titled Availability, that opens SplashActivity; the stored alert tone
 * played; and the home screen refreshed. The service is built with Robolectric and called
 * directly. Whether anyone is signed in decides whether a data message has any effect.
 */
package com.valrolin.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valrolin.AppRunner;
import com.valrolin.R;
import com.valrolin.activity.HomeActivity;
import com.valrolin.activity.SplashActivity;
import com.valrolin.model.ModelSendCheckIn;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppRunner {

    private ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void assertNotice(String text) {
        // The notice is looked up by id 1, and its tap target must be the splash screen, so
        // tapping goes through the app's normal start.
        Notification notice = notices().getNotification(1);
        assertEquals("Availability", shadowOf(notice).getContentTitle().toString());
        assertEquals(text, shadowOf(notice).getContentText().toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static RemoteMessage message(String text) {
        // The text travels in the data payload under the key "message".
        return new RemoteMessage.Builder("sender@fcm").addData("message", text).build();
    }

    @Test
    public void aMessageIsDroppedSignedOutAndWhileSignedInPostsPlaysAndRefreshesHome() throws Exception {
        FirebaseMessageHandleService service = Robolectric.buildService(FirebaseMessageHandleService.class).create().get();
        // With no one signed in, the message is dropped, leaving no notice and no broadcast.
        service.onMessageReceived(message("Nobody is signed in"));
        assertEquals(0, notices().size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // The tone is stored before the message, so this is the one the service must play.
        SharedPreferenceUtil.putValue(K.toneFileName, R.raw.siren2);
        HomeActivity home = signIn("anna@example.com", "anna123").get();
        // Ben is checked in so that the refresh home makes after the message finds one person
        // present.
        api().usersCheckIn(new ModelSendCheckIn("2", "checkin", "1")).execute();
        service.onMessageReceived(message("Ben is on his way"));
        assertNotice("Ben is on his way");
        assertEquals(R.raw.siren2, playing());
        awaitReply();
        // tvNumber shows the count of present users returned by that refresh.
        assertEquals("1", ((TextView) home.findViewById(R.id.tvNumber)).getText().toString());
    }

    @Test
    public void theC2dmBroadcastPostsTheNotice() {
        // This path carries the text under gcm.notification.body rather than the data key, and no
        // one is signed in, yet the notice is still expected. Idling the main looper lets the
        // delivery finish.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.body", "Meeting at ten"), null);
        shadowOf(getMainLooper()).idle();
        assertNotice("Meeting at ten");
    }

    @Test
    public void theTokenFirebaseHandsOverIsSentAtSignIn() throws Exception {
        // The token is kept as soon as Firebase hands it over, before any sign-in, and the sign-in
        // request then carries it to the server's record for Anna (user 1).
        Robolectric.buildService(FirebaseMessageHandleService.class).create().get().onNewToken("device-token-1");
        assertEquals("device-token-1", K.getToken());
        signIn("anna@example.com", "anna123");
        assertEquals("device-token-1", server.user("1").devicetoken);
    }
}
