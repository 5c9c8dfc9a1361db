/*
 * Shows a sign-in form unless the stored "isLogin" flag is already true, in which case it goes
 * straight to the home screen. Otherwise it fetches locations from the server and saves them as
 * JSON under "MasterData". It then fills two lists from K.getLocationList(): locationList holds
 * the models and loca holds their names at the same indices, so a row tapped in the chooser maps
 * back to its model. Sign-in checks the three fields and sends the email, password, chosen
 * location id and device token. When the server returns status "1", it stores the user fields and
 * the login flag, plays the saved tone and replaces the task with the home screen.
 */
package com.valrolin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.valrolin.R;
import com.valrolin.interfaces.ApiClient;
import com.valrolin.interfaces.ApiInterface;
import com.valrolin.model.LocationModel;
import com.valrolin.model.ModelResponseLocation;
import com.valrolin.model.ModelResponseLogin;
import com.valrolin.model.ModelSendLogin;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;
import com.valrolin.utility.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * etLocation is tapped to open the location chooser. Sign-in only checks that its text is
     * non-empty; the value actually sent is locationId.
     */
    private EditText etEmail, etPassword, etLocation;
    private Activity activity = this;
    /**
     * Stays empty until a row is picked in the location dialog.
     */
    private String locationId = "";

    private MediaPlayer mMediaPlayer;
    private ArrayAdapter<String> locationAdapter;
    /**
     * Must stay index-aligned with loca, because the dialog's row index is looked up here.
     */
    private List<LocationModel> locationList = new ArrayList<>();
    /**
     * Names shown in the location dialog, appended by getMasterData in the same order as
     * locationList.
     */
    private ArrayList<String> loca = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views are not wired on this path because nextActivity finishes the activity straight
        // away.
        if (SharedPreferenceUtil.getBoolean("isLogin", false)) {
            nextActivity();
        } else {
            init();
            if (Utility.isOnline(activity)) {
                getLocationData();
            } else {
                showNetworkAlert(activity);
            }
        }
    }

    /**
     * Non-cancelable, so the only way out is Retry while the device is online. Each retry that is
     * still offline builds and shows a fresh dialog.
     */
    public void showNetworkAlert(final Activity mActivity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("No Internet");
        alertDialog.setMessage("Internet Connection Not Available");
        alertDialog.setPositiveButton(
                "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the re-check so that at most one copy of the dialog is
                        // on screen.
                        dialog.dismiss();
                        if (Utility.isOnline(mActivity)) {
                            getLocationData();
                        } else {
                            showNetworkAlert(mActivity);
                        }
                    }
                });

        AlertDialog alert = alertDialog.create();

        alert.show();
    }

    /**
     * Shows progress and hides it again in both callbacks. A successful reply whose status is not
     * "1" leaves the location lists empty and shows no message.
     */
    public void getLocationData() {
        if (Utility.isOnline(activity)) {
            Utility.showProgess(activity);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseLocation> call = apiInterface.usersLocation();
            call.enqueue(new Callback<ModelResponseLocation>() {
                @Override
                public void onResponse(Call<ModelResponseLocation> call, Response<ModelResponseLocation> response) {
                    Log.e("~~onResponse: ", new Gson().toJson(response));
                    Utility.hideProgess();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("1")) {
                            Log.e("onResponse: ", new Gson().toJson(response.body().getData()));
                            // The raw data list is kept as JSON in preferences before the chooser
                            // lists are rebuilt from K.getLocationList().
                            SharedPreferenceUtil.putValue("MasterData", new Gson().toJson(response.body().getData()));
                            getMasterData();
                        }
                    } else
                        Utility.showServerError();
                }

                @Override
                public void onFailure(Call<ModelResponseLocation> call, Throwable t) {
                    // Covers transport errors and timeouts. The progress indicator is hidden here
                    // as well, so it never stays up.
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }
            });
        } else {
            Utility.showNetworkError();
        }
    }

    /**
     * Replaces locationList and appends each name to loca in order. For example, [A(id "3"), B(id
     * "7")] gives loca ["A","B"], so picking row 1 later shows "B" and sets locationId to "7".
     */
    private void getMasterData() {
        locationList = K.getLocationList();
        for (int i = 0; i < locationList.size(); i++) {
            loca.add(locationList.get(i).getLocationname());
        }
    }

    /**
     * Routes the sign-in button, the forgot-password link and the location field to onClick.
     */
    private void init() {
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etLocation = findViewById(R.id.etLocation);
        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        etLocation.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.goPrevious(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSignIn:
                // Checks email, then password, then location; the first empty field shows a toast
                // and stops. Whitespace-only input counts as empty because it is trimmed, and the
                // trimmed text is what gets sent, including the password.
                if (etEmail.getText().toString().trim().equals("")) {
                    Utility.showTost("Please insert email");
                } else if (etPassword.getText().toString().trim().equals("")) {
                    Utility.showTost("Please insert password");
                } else if (etLocation.getText().toString().trim().equals("")) {
                    Utility.showTost("Please select location");
                } else {
                    ModelSendLogin modelSendLogin = new ModelSendLogin();
                    // Device type is always the literal "Android"; the token comes from
                    // K.getToken().
                    modelSendLogin.setDevicetoken(K.getToken());
                    modelSendLogin.setDevicetype("Android");
                    modelSendLogin.setEmail(etEmail.getText().toString().trim());
                    modelSendLogin.setPassword(etPassword.getText().toString().trim());
                    // Sends the id chosen in the dialog, not the displayed name.
                    modelSendLogin.setLocation(locationId);
                    userLogin(modelSendLogin);
                }
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(activity, ForgotPasswordActivity.class));
                Utility.goNext(activity);
                break;
            case R.id.etLocation:
                // A new adapter is built on every tap from the current loca, so the dialog is
                // empty if the location load has not finished.
                locationAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_dropdown_item, loca);
                android.support.v7.app.AlertDialog.Builder dialogBuilder =
                        new android.support.v7.app.AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Select Location");
                dialogBuilder.setAdapter(locationAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row position, valid in locationList only because
                        // both lists share indices. The id is written to preferences as soon as it
                        // is picked, before any login.
                        etLocation.setText(locationList.get(which).getLocationname());
                        locationId = locationList.get(which).getLocationid();
                        SharedPreferenceUtil.putValue("locationid", locationId);
                        dialog.dismiss();
                    }
                });
                android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                break;
        }
    }


    /**
     * Uses the same online check and progress handling as getLocationData. A non-"1" status shows
     * a failure toast.
     */
    public void userLogin(ModelSendLogin modelSendLogin) {
        if (Utility.isOnline(activity)) {
            Utility.showProgess(activity);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseLogin> call = apiInterface.checkUserLogin(modelSendLogin);
            call.enqueue(new Callback<ModelResponseLogin>() {
                @Override
                public void onResponse(Call<ModelResponseLogin> call, Response<ModelResponseLogin> response) {
                    Log.e("~~onResponse: ", new Gson().toJson(response));
                    Utility.hideProgess();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("1")) {
                            onPlayTone();
                            Log.e("~~onResponse: ", new Gson().toJson(response.body().getData()));
                            // Only the first element of the returned data is used; all four user
                            // values come from that element.
                            SharedPreferenceUtil.putValue("userid", response.body().getData().get(0).getUserid());
                            SharedPreferenceUtil.putValue("uname", response.body().getData().get(0).getUname());
                            SharedPreferenceUtil.putValue("phonenumber", response.body().getData().get(0).getPhonenumber());
                            SharedPreferenceUtil.putValue("utype", response.body().getData().get(0).getUtype());
                            // With this flag set, the next onCreate skips the form and goes
                            // straight to the home screen.
                            SharedPreferenceUtil.putValue("isLogin", true);
                            nextActivity();
                        } else {
                            Utility.showTost("Login Faild,Enter Valid Data...");
                        }
                    } else
                        Utility.showServerError();
                }

                @Override
                public void onFailure(Call<ModelResponseLogin> call, Throwable t) {
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }
            });
        } else {
            Utility.showNetworkError();
        }
    }


    /**
     * NEW_TASK and CLEAR_TASK empty the back stack, so pressing back on the home screen cannot
     * return to the login form.
     */
    private void nextActivity() {
        startActivity(new Intent(activity, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Utility.goNext(activity);
        finish();
    }

    /**
     * The value from K.getToneFileName() is a raw resource id. 0 means no tone (the "None" entry
     * in ToneActivity), so nothing plays.
     */
    private void onPlayTone() {
        int toneId = K.getToneFileName();
        if (toneId != 0) {
            // Releases any earlier player first, so only one tone plays at a time.
            stop();
            mMediaPlayer = MediaPlayer.create(activity, toneId);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }

            });
            mMediaPlayer.start();
        }
    }

    /**
     * Sets the field to null after release, so repeated calls, such as from the completion
     * listener, do nothing.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


}
