/*
 * Drives the home screen against the stub server. Each test signs in through the login screen,
 * while other users' check-ins and arrival times are sent straight to the API, as another phone
 * would send them. The tests check the checked-in list and its count, when the list refreshes, the
 * respond sheet, row colours and ETA, and the call flow with and without the call permission. Rows
 * are read back through RecyclerView view holders, so a row has to be laid out for row() to find
 * it.
 */
package com.valrolin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrolin.AppRunner;
import com.valrolin.R;
import com.valrolin.adapter.AdapterActiveUser;
import com.valrolin.model.ModelSendCheckIn;
import com.valrolin.model.ModelSendUsersRespond;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppRunner {

    /**
     * Returns the holder bound at that adapter position. findViewHolderForAdapterPosition gives
     * null for a row that has no view yet.
     */
    private static AdapterActiveUser.ViewHolder row(Activity home, int position) {
        RecyclerView list = home.findViewById(R.id.rvUser);
        return (AdapterActiveUser.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the count as shown on screen, so it is compared as text, for example "2".
     */
    private static String count(Activity home) {
        return ((TextView) home.findViewById(R.id.tvNumber)).getText().toString();
    }

    /**
     * Acts as another user. It first sends an arrival time offset from now, formatted with the
     * zone in the pattern Responses uses, and then checks that user in at location "1". An offset
     * of 3_600_000 ms is one hour ahead, and a negative offset puts the time an hour in the past.
     */
    private void respond(String userid, long offsetMillis) throws Exception {
        ModelSendUsersRespond param = new ModelSendUsersRespond();
        param.setUserid(Integer.parseInt(userid));
        param.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date(System.currentTimeMillis() + offsetMillis)));
        api().usersRespond(param).execute();
        api().usersCheckIn(new ModelSendCheckIn(userid, "checkin", "1")).execute();
    }

    @Test
    public void checkInListsThoseAtTheLocationAndCheckOutDropsThem() throws Exception {
        // Sets the bell as the stored tone, so playing() can show that checking in started it.
        SharedPreferenceUtil.putValue(K.toneFileName, R.raw.bell);
        HomeActivity home = signIn("anna@example.com", "anna123").get();
        // User 2 checks in at the location signIn picked, and user 3 checks in at location "2".
        // The count of 2 below shows that user 3 is left out.
        api().usersCheckIn(new ModelSendCheckIn("2", "checkin", "1")).execute();
        api().usersCheckIn(new ModelSendCheckIn("3", "checkin", "2")).execute();

        // Checking in adds the signed-in user, plays the stored tone, and lists the signed-in user
        // first and user 2 second.
        home.findViewById(R.id.tvCheckIn).performClick();
        awaitReply();
        assertEquals(R.raw.bell, playing());
        assertEquals("2", count(home));
        assertEquals("Anna Berg", row(home, 0).tvUserName.getText().toString());
        assertEquals("Ben Cole", row(home, 1).tvUserName.getText().toString());
        assertEquals("5550102", row(home, 1).tvPhoneNumber.getText().toString());

        // Checking out removes the signed-in user, so user 2 moves up to row 0.
        home.findViewById(R.id.tvCheckOut).performClick();
        awaitReply();
        assertEquals("1", count(home));
        assertEquals("Ben Cole", row(home, 0).tvUserName.getText().toString());
    }

    @Test
    public void aServerErrorOnCheckInClosesTheProgressAndSaysSo() throws Exception {
        HomeActivity home = signIn("anna@example.com", "anna123").get();
        // The failing server takes over only after sign-in, so only the check-in call gets HTTP
        // 500.
        failServer();
        home.findViewById(R.id.tvCheckIn).performClick();
        awaitReply();
        assertServerErrorShown();
    }

    @Test
    public void listRefreshesOnResumeEveryTenSecondsAndOnTheBroadcastOnlyWhileShown() throws Exception {
        ActivityController<HomeActivity> controller = signIn("anna@example.com", "anna123");
        HomeActivity home = controller.get();
        // Signing in does not check the user in, so the list starts empty.
        assertEquals("0", count(home));

        api().usersCheckIn(new ModelSendCheckIn("2", "checkin", "1")).execute();
        // A broadcast on K.FilterBrodcast alone makes the resumed screen reload the list.
        app.sendBroadcast(new Intent(K.FilterBrodcast));
        awaitReply();
        assertEquals("1", count(home));

        api().usersCheckIn(new ModelSendCheckIn("3", "checkin", "1")).execute();
        // Ten seconds of looper time set off the periodic reload without any broadcast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitReply();
        assertEquals("2", count(home));

        api().usersCheckIn(new ModelSendCheckIn("3", "checkout", "1")).execute();
        // While paused, neither the broadcast nor 30 seconds (three refresh periods) reload the
        // list. The count stays "2" even though user 3 has checked out.
        controller.pause();
        app.sendBroadcast(new Intent(K.FilterBrodcast));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        awaitReply();
        assertEquals("2", count(home));

        // Resuming reloads at once and picks up the checkout.
        controller.resume();
        awaitReply();
        assertEquals("1", count(home));
    }

    @Test
    public void respondSendsTheArrivalTimeAndCancelCloses() throws Exception {
        HomeActivity home = signIn("anna@example.com", "anna123").get();
        // The signed-in user is row 0 and has not responded yet, so the ETA part is hidden.
        home.findViewById(R.id.tvCheckIn).performClick();
        awaitReply();
        assertFalse(row(home, 0).lETA.getVisibility() == View.VISIBLE);

        // The sheet offers five delays. The titles are read through getChildAt, which needs all
        // five rows laid out.
        home.findViewById(R.id.tvRespond).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView days = sheet.findViewById(R.id.list);
        String[] titles = new String[days.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) days.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
        }
        assertArrayEquals(new String[]{"2 Minute", "5 Minute", "10 Minute", "15 Minute", "20 Minute"}, titles);
        // Cancel closes the sheet without sending anything.
        sheet.findViewById(R.id.btnCancel).performClick();
        assertFalse(sheet.isShowing());

        home.findViewById(R.id.tvRespond).performClick();
        shadowOf(getMainLooper()).idle();
        // Picking the second entry, "5 Minute", sends the response and closes the sheet. Once the
        // reply has run, row 0 shows its ETA as 12-hour time with seconds and AM or PM.
        days.getChildAt(1).findViewById(R.id.tvName).performClick();
        awaitReply();
        assertFalse(sheet.isShowing());
        assertEquals(View.VISIBLE, row(home, 0).lETA.getVisibility());
        assertTrue(row(home, 0).tvETA.getText().toString().matches("ETA: \\d\\d:\\d\\d:\\d\\d (AM|PM)"));
    }

    @Test
    public void rowsWhoseTimeIsAheadAreRedWithTheirEtaAndOthersWhite() throws Exception {
        // Both users respond and check in before sign-in, so the home screen's first load already
        // has their times. User 2 is one hour ahead and user 3 is one hour past.
        respond("2", 3_600_000);
        respond("3", -3_600_000);
        HomeActivity home = signIn("anna@example.com", "anna123").get();
        int red = app.getColor(R.color.red);
        int white = app.getColor(R.color.white);

        // The row whose arrival time is still ahead is red and shows its ETA.
        AdapterActiveUser.ViewHolder ahead = row(home, 0);
        assertEquals("Ben Cole", ahead.tvUserName.getText().toString());
        assertEquals(red, ((ColorDrawable) ahead.lMain.getBackground()).getColor());
        // Only "ETA: " plus the hour and colon (eight characters) are compared, because minutes
        // and seconds can change between the response and this line. For example, "ETA: 03:" must
        // equal the start of "ETA: 03:14:07 PM".
        String eta = new SimpleDateFormat("hh:mm:ss a").format(new Date(System.currentTimeMillis() + 3_600_000));
        assertEquals("ETA: " + eta.substring(0, 3), ahead.tvETA.getText().toString().substring(0, 8));
        assertEquals(View.VISIBLE, ahead.lETA.getVisibility());

        // User 3's time has passed, so that row is white and its ETA part is gone.
        AdapterActiveUser.ViewHolder past = row(home, 1);
        assertEquals("Cara Diaz", past.tvUserName.getText().toString());
        assertEquals(white, ((ColorDrawable) past.lMain.getBackground()).getColor());
        assertEquals(View.GONE, past.lETA.getVisibility());
    }

    @Test
    public void tappingARowDialsWhenCallPermissionIsGranted() throws Exception {
        // With CALL_PHONE granted, a tap on user 2's row starts ACTION_CALL to that user's number
        // straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        api().usersCheckIn(new ModelSendCheckIn("2", "checkin", "1")).execute();
        HomeActivity home = signIn("anna@example.com", "anna123").get();
        row(home, 0).lMain.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());
    }

    @Test
    public void withoutCallPermissionTheRequestSettingsAndRationalePathsRun() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        api().usersCheckIn(new ModelSendCheckIn("2", "checkin", "1")).execute();
        HomeActivity home = signIn("anna@example.com", "anna123").get();

        // The first tap while the permission is denied asks for CALL_PHONE, after which
        // K.getCallPermission() is true.
        row(home, 0).lMain.performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(K.getCallPermission());

        // With that flag set and no rationale due, the second tap shows an alert. Its positive
        // button opens this app's details in Settings for a result.
        row(home, 0).lMain.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valrolin", settings.getDataString());
        // The permission is granted before the result returns, so on return the activity places
        // the call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("tel:5550102", shadowOf(app).getNextStartedActivity().getDataString());

        // With the permission denied again and a rationale due, a tap shows a new alert. Its
        // positive button makes a second CALL_PHONE request, separate from the first.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        Object firstRequest = shadowOf(home).getLastRequestedPermission();
        row(home, 0).lMain.performClick();
        assertTrue(dialog != ShadowDialog.getLatestDialog());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(home).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }
}
