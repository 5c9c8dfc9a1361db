/*
 * Posts a high-priority notification with default sound, vibration and lights, then plays a tone
 * taken from resources. One MediaPlayer lives in a static field. onPlayTone and stop are
 * synchronized on the class, so starting a new tone and releasing the old one never interleave.
 */
package com.valrolin.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;

import com.valrolin.R;
import com.valrolin.utility.K;

public class CustomNotification {
    private static MediaPlayer mMediaPlayer;

    public static void notify(final Context context, final String title, final String message, PendingIntent pendingIntent, int number) {
        final NotificationCompat.Builder b = new NotificationCompat.Builder(context);

        b.setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setNumber(number)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine(message)
                        .setBigContentTitle(title))
                .setAutoCancel(true);
        // The number argument is also the notification id, so a later call with the same number
        // replaces the earlier notification instead of adding a second one.
        notify(context, b.build(), number);
        onPlayTone(context);

    }

    private static void notify(final Context context, final Notification notification, int number) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(number, notification);
    }

    private static synchronized void onPlayTone(final Context context){
        int toneId = K.getToneFileName();

        // K.getToneFileName supplies a raw resource id, and a value of 0 skips playback entirely.
        if (toneId != 0) {
            //clear previous notification tones
            stop();

            //play new notification tone
            mMediaPlayer = MediaPlayer.create(context, toneId);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion frees the player, and clearing the field makes the
                    // next stop call do nothing.
                    stop();
                }
            });

            mMediaPlayer.start();
        }

    }

    public static synchronized void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
