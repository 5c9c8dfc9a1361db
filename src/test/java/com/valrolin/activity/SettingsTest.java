/*
 * Drives the signed-in app's settings screens through their views. Each result is checked in up to
 * three places: the toast shown, the values kept through K and shared preferences, and the
 * server's record of the user. Every test reaches settings the same way, by signing in as Ben
 * (user 2) and tapping the settings icon on home. Screens opened from there are taken with open.
 * Requests are asynchronous, so every tap that reaches the server is followed by awaitReply before
 * anything is asserted.
 */
package com.valrolin.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valrolin.AppRunner;
import com.valrolin.R;
import com.valrolin.adapter.AdapterTone;
import com.valrolin.model.ModelSendCheckIn;
import com.valrolin.model.ModelSendLogin;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppRunner {

    /**
     * Signing in and clicking the home screen's settings icon come before open, so the settings
     * screen is the one started from home with the signed-in user's values already stored.
     */
    private SettingsActivity settings() throws Exception {
        HomeActivity home = signIn("ben@example.com", "ben123").get();
        home.findViewById(R.id.ivSetting).performClick();
        return open(SettingsActivity.class).get();
    }

    private static String text(android.app.Activity activity, int id) {
        // Works for the EditText fields as well as plain labels, since EditText is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void syncSendsTheProfileAndStoresIt() throws Exception {
        SettingsActivity settings = settings();
        // Fresh from sign-in, the form and the header both show Ben's stored profile.
        assertEquals("Ben Cole", text(settings, R.id.etName));
        assertEquals("5550102", text(settings, R.id.etPhoneNumber));
        assertEquals("Ben Cole", text(settings, R.id.tvUserName));

        // A name of one space is refused, so the name check trims before testing for empty.
        type(settings, R.id.etName, " ");
        // The sync icon and the tvSync label below both start the same checks and request.
        click(settings, R.id.ivSync);
        assertEquals("Please insert name", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.etName, "Ben Carter");
        type(settings, R.id.etPhoneNumber, "");
        click(settings, R.id.tvSync);
        assertEquals("Please insert phonenumber", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any request goes out, so the server still has the old name
        // for user 2.
        assertEquals("Ben Cole", server.user("2").uname);

        type(settings, R.id.etPhoneNumber, "5550199");
        click(settings, R.id.tvSync);
        awaitReply();
        assertEquals("Data updated successfully", ShadowToast.getTextOfLatestToast());
        // On success the new values are stored locally, shown in the header and kept by the
        // server.
        assertEquals("Ben Carter", K.getUsetName());
        assertEquals("5550199", K.getUserPhoneNumber());
        assertEquals("Ben Carter", text(settings, R.id.tvUserName));
        assertEquals("Ben Carter", server.user("2").uname);
        assertEquals("5550199", server.user("2").phonenumber);
    }

    @Test
    public void serverErrorsCloseTheProgressAndSaySo() throws Exception {
        SettingsActivity settings = settings();
        // failServer makes the requests that follow fail, and each of the three requests below
        // must end in the same server error message.
        failServer();
        click(settings, R.id.tvSync);
        awaitReply();
        assertServerErrorShown();

        click(settings, R.id.tvChangePassword);
        ChangePasswordActivity change = open(ChangePasswordActivity.class).get();
        type(change, R.id.etCurrentPassword, "ben123");
        type(change, R.id.etNewPassword, "fresh1");
        type(change, R.id.etConfirmPassword, "fresh1");
        click(change, R.id.btnSubmit);
        awaitReply();
        assertServerErrorShown();

        // The settings activity object stays live while the password screen is open, so its logout
        // option (tvOption) can still be clicked.
        click(settings, R.id.tvOption);
        awaitReply();
        assertServerErrorShown();
    }

    @Test
    public void changePasswordChecksTheFieldsThenTheServerDecides() throws Exception {
        click(settings(), R.id.tvChangePassword);
        ChangePasswordActivity change = open(ChangePasswordActivity.class).get();
        assertEquals("Ben Cole", text(change, R.id.tvUserName));
        // Each step fills one more field and expects the next check's message, in order: current
        // password, new password, confirmation, then new and confirmation matching. The client
        // only checks the current password for presence, so "wrong" gets past it and the toast
        // asks for the new one.
        String[][] steps = {
                {"etCurrentPassword", "", "Please insert currentPassword"},
                {"etCurrentPassword", "wrong", "Please insert newPassword"},
                {"etNewPassword", "fresh1", "Please select confirmPassword"},
                {"etConfirmPassword", "fresh2", "Password mismatched"}};
        for (String[] step : steps) {
            // Field names are turned into ids at run time through the app package's resources, so
            // the table can hold plain strings.
            type(change, change.getResources().getIdentifier(step[0], "id", "com.valrolin"), step[1]);
            click(change, R.id.btnSubmit);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }

        // With every field filled and matching, the request goes out, and only the server rejects
        // the wrong current password.
        type(change, R.id.etConfirmPassword, "fresh1");
        click(change, R.id.btnSubmit);
        awaitReply();
        assertEquals("Current password is wrong", ShadowToast.getTextOfLatestToast());

        type(change, R.id.etCurrentPassword, "ben123");
        click(change, R.id.btnSubmit);
        awaitReply();
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // A direct login with the new password must be accepted (status "1"), which shows the
        // server stored it, not just that a toast was shown.
        ModelSendLogin login = new ModelSendLogin();
        login.setEmail("ben@example.com");
        login.setPassword("fresh1");
        login.setLocation("1");
        assertEquals("1", api().checkUserLogin(login).execute().body().getStatus());
    }

    @Test
    public void toneListMarksTheStoredChoiceAndAPickIsStoredAndPreviewed() throws Exception {
        // The stored choice is set before the list is built, so the adapter must read it when it
        // binds its rows.
        SharedPreferenceUtil.putValue(K.toneId, 3);
        click(settings(), R.id.etSetAlertTone);
        ToneActivity tones = open(ToneActivity.class).get();
        RecyclerView list = tones.findViewById(R.id.rvTone);
        // There are eleven tones, with "None" at position 0 and the stored choice, "Decay", at
        // position 3.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("None", row(list, 0).tvTitle.getText().toString());
        assertEquals("Decay", row(list, 3).tvTitle.getText().toString());
        // The chosen row is marked by a right-hand drawable (index 2 of left, top, right, bottom),
        // and other rows have none.
        assertNotNull(row(list, 3).tvTitle.getCompoundDrawables()[2]);
        assertNull(row(list, 0).tvTitle.getCompoundDrawables()[2]);

        row(list, 4).lMain.performClick();
        // Idling the main looper lets any work the click posted run before the choice is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, K.getToneId());
        assertEquals(R.raw.emergency, K.getToneFileName());
        // Picking a tone stores its id and raw resource and plays that resource as a preview, and
        // the mark moves from row 3 to row 4.
        assertEquals(R.raw.emergency, playing());
        assertNull(row(list, 3).tvTitle.getCompoundDrawables()[2]);
        assertNotNull(row(list, 4).tvTitle.getCompoundDrawables()[2]);

        // Choosing "None" stores 0 as the file and must start no new player, so the player count
        // is the same before and after.
        int played = players.size();
        row(list, 0).lMain.performClick();
        assertEquals(0, K.getToneFileName());
        assertEquals(played, players.size());
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound view, so callers
     * rely on the row being laid out.
     */
    private static AdapterTone.ViewHolder row(RecyclerView list, int position) {
        return (AdapterTone.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void logoutKeepsOnlyTokenAndToneThenShowsTheLoginForm() throws Exception {
        // Token and tone are seeded before signing in so the test can check that logout keeps
        // exactly these.
        SharedPreferenceUtil.putValue(K.Token, "token-1");
        SharedPreferenceUtil.putValue(K.toneId, 2);
        SharedPreferenceUtil.putValue(K.toneFileName, R.raw.bell_tree);
        // Ben (user 2) is checked in at location 1 straight through the API, which gives the
        // logout a presence to clear on the server.
        api().usersCheckIn(new ModelSendCheckIn("2", "checkin", "1")).execute();
        click(settings(), R.id.tvOption);
        awaitReply();

        // Every other preference written at sign-in must be gone, leaving exactly the token and
        // the two tone keys.
        assertEquals(new HashSet<>(Arrays.asList(K.Token, K.toneId, K.toneFileName)), SharedPreferenceUtil.getAll().keySet());
        assertEquals("token-1", K.getToken());
        assertEquals(R.raw.bell_tree, K.getToneFileName());
        // Logout also ends the check-in on the server.
        assertNull(server.user("2").presentAt);
        Intent intent = shadowOf(app).peekNextStartedActivity();
        // Only these two flags are masked out and compared, so other flags on the intent don't
        // matter; together they start the login screen in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        LoginActivity login = open(LoginActivity.class).get();
        assertFalse(login.isFinishing());
        // Once built, the login screen stays up and starts nothing further, and its email field
        // shows only its hint, so no remembered email is filled in.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Email", ((TextView) login.findViewById(R.id.etEmail)).getHint().toString());
    }
}
