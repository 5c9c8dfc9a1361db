package com.valrolin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.valrolin.activity.HomeActivity;
import com.valrolin.activity.LoginActivity;
import com.valrolin.interfaces.ApiClient;
import com.valrolin.interfaces.ApiInterface;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.stubs.ApiServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would: a fresh stub API server each test, every raw sound playable, and
 * each activity the app starts opened from the intent it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {

    protected Application app;
    protected ApiServer server;
    private HttpServer failing;
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // SharedPreferenceUtil binds once per class loader, so values of an earlier test stay.
        SharedPreferenceUtil.clear();
        server = ApiServer.start(app.getString(R.string.base_url));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Puts a server that answers every call with HTTP 500 in place of the API server. */
    protected void failServer() throws IOException {
        server.stop();
        URI uri = URI.create(app.getString(R.string.base_url));
        failing = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
    }

    /** Checks that the last call's progress dialog is closed and the user was told of the error. */
    protected static void assertServerErrorShown() {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Server error, please try again", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Opens the activity that the app started next, and checks it is the one expected. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until every call to the API server is answered, and runs the replies. */
    protected static void awaitReply() throws InterruptedException {
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        do {
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < 250 && calls.runningCallsCount() > 0; i++) {
                Thread.sleep(20);
            }
            shadowOf(getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0);
    }

    /** Picks an entry of the support AlertDialog showing a list. */
    protected static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        list.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** Signs in through the login screen at the first location and opens the home screen. */
    protected ActivityController<HomeActivity> signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitReply();
        login.findViewById(R.id.etLocation).performClick();
        pick(0);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnSignIn).performClick();
        awaitReply();
        ActivityController<HomeActivity> home = open(HomeActivity.class);
        awaitReply();
        return home;
    }

    /** The raw sound of the player started last, or 0 when none is playing. */
    protected int playing() {
        ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && last.getState() == ShadowMediaPlayer.State.STARTED ? last.getSourceResId() : 0;
    }

    /** The API as another phone running the app calls it. */
    protected static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }
}
