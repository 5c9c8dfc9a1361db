/*
 * Exercises the login and forgot-password screens against the stub server. The tests cover loading
 * and picking a location, checking each field in order, and storing the user when sign-in
 * succeeds. They also cover skipping straight to home when a login is stored, the no-internet
 * alert and its retry, the forgot-password mail, and the HTTP 500 path of each call. Stored values
 * are read back through K and SharedPreferenceUtil, which AppRunner clears before each test.
 */
package com.valrolin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolin.AppRunner;
import com.valrolin.R;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppRunner {

    @Test
    public void locationsLoadAndThePickIsStored() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen asks for locations when it starts. After awaitReply has run the reply, K
        // holds both of them.
        awaitReply();
        assertEquals(2, K.getLocationList().size());

        login.findViewById(R.id.etLocation).performClick();
        // The picker is a support AlertDialog, so its title is found by the appcompat alertTitle
        // id.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Select Location", title.getText().toString());
        ListView list = dialog.getListView();
        assertEquals("Head Office", list.getAdapter().getItem(0));
        assertEquals("Warehouse", list.getAdapter().getItem(1));

        // Picking the second entry fills the field with its name and stores its id, "2", not its
        // position.
        pick(1);
        assertEquals("Warehouse", ((TextView) login.findViewById(R.id.etLocation)).getText().toString());
        assertEquals("2", K.getLocationId());
    }

    @Test
    public void signInChecksEachFieldThenStoresTheUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitReply();
        // With every field empty, the email is checked first. The toasts that follow show the
        // order: email, then password, then location.
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please insert email", ShadowToast.getTextOfLatestToast());
        // The spaces around the email are deliberate. The later successful sign-in as user 2 shows
        // they do not stop a match.
        type(login, R.id.etEmail, " ben@example.com ");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please insert password", ShadowToast.getTextOfLatestToast());
        // A wrong password passes the local checks, and the location is still checked before any
        // call is made.
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please select location", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.etLocation).performClick();
        pick(0);
        // With every field filled, the wrong password reaches the server and is refused with a
        // toast. Nothing is stored, isLogin stays false and no screen starts.
        login.findViewById(R.id.btnSignIn).performClick();
        awaitReply();
        assertEquals("Login Faild,Enter Valid Data...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SharedPreferenceUtil.getBoolean(K.isLogin, false));

        // The right password stores the id, name, phone and type, sets isLogin, finishes the login
        // screen and starts home.
        type(login, R.id.etPassword, "ben123");
        login.findViewById(R.id.btnSignIn).performClick();
        awaitReply();
        assertEquals("2", K.getUserID());
        assertEquals("Ben Cole", K.getUsetName());
        assertEquals("5550102", K.getUserPhoneNumber());
        assertEquals("2", SharedPreferenceUtil.getString(K.utype, null));
        assertTrue(SharedPreferenceUtil.getBoolean(K.isLogin, false));
        assertTrue(login.isFinishing());
        open(HomeActivity.class);
    }

    @Test
    public void aStoredLoginGoesStraightToHome() {
        // When isLogin is already true, the screen starts home and finishes right away, with no
        // fields filled.
        SharedPreferenceUtil.putValue(K.isLogin, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void noInternetAlertRetriesOnceOnline() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes Utility.isOnline false, so the screen shows the No Internet
        // alert instead of calling the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(alert).getTitle().toString());

        // Retrying while still offline shows a new alert, not the same one.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != alert && again.isShowing());

        // Once the network is back, the retry loads both locations.
        shadowOf(manager).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitReply();
        assertEquals(2, K.getLocationList().size());
    }

    @Test
    public void forgotPasswordMailsOnlyAKnownEmail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitReply();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class).get();
        // An empty email is refused before any call is made.
        forgot.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please insert email", ShadowToast.getTextOfLatestToast());

        // For an unknown email, the test checks only that no success alert appears.
        type(forgot, R.id.etEmail, "nobody@example.com");
        forgot.findViewById(R.id.btnSignIn).performClick();
        awaitReply();
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // A known email brings up the support AlertDialog with the sent-mail message.
        type(forgot, R.id.etEmail, "cara@example.com");
        forgot.findViewById(R.id.btnSignIn).performClick();
        awaitReply();
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mail has been send successfully",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void serverErrorsCloseTheProgressAndSaySo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitReply();
        login.findViewById(R.id.etLocation).performClick();
        pick(0);
        type(login, R.id.etEmail, "ben@example.com");
        type(login, R.id.etPassword, "ben123");
        // The failing server takes over after the locations have loaded, so only the calls after
        // that get HTTP 500.
        failServer();
        login.findViewById(R.id.btnSignIn).performClick();
        awaitReply();
        assertServerErrorShown();

        // The forgot-password call fails the same way, closing its progress dialog and showing the
        // server-error toast.
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class).get();
        type(forgot, R.id.etEmail, "ben@example.com");
        forgot.findViewById(R.id.btnSignIn).performClick();
        awaitReply();
        assertServerErrorShown();

        // A new login screen's location load also gets HTTP 500 and is handled the same way.
        Robolectric.buildActivity(LoginActivity.class).setup();
        awaitReply();
        assertServerErrorShown();
    }
}
