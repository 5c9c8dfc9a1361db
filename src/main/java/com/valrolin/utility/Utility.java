package com.valrolin.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.valrolin.AvailabilityApplication;

/**
 * Static helpers shared by the screens: logging, screen transitions, the network check, one
 * progress dialog at a time, and toasts on the application context.
 */
public class Utility {

    private static ProgressDialog progressDialog;

    public static void log(String message) {
        Log.e("Availability", message);
    }

    public static void goNext(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void goPrevious(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Replaces any dialog still showing, so hideProgess always closes the current one.
     */
    public static void showProgess(Activity activity) {
        hideProgess();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgess() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static void showTost(String message) {
        Toast.makeText(AvailabilityApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showTimeOutError() {
        showTost("Server not responding, please try again");
    }

    /** For an HTTP error status, which carries no body the screens can read. */
    public static void showServerError() {
        showTost("Server error, please try again");
    }

    public static void showNetworkError() {
        showTost("Internet Connection Not Available");
    }

    public static DisplayMetrics getDeviceMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
