/*
 * Shows the signed-in user's name and phone from K getters. From here the user can push edited
 * values to the server, open the tone chooser or the change-password screen, or log out. Sync
 * sends the user id, name and phone; on status "1" it saves the new values locally and refreshes
 * the fields. Logout on status "1" clears all preferences except the device token and the tone
 * choice, then restarts the task at the login screen, which shows the form again because "isLogin"
 * is gone. Both calls check connectivity, show progress and hide it in both callbacks.
 */
package com.valrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolin.R;
import com.valrolin.interfaces.ApiClient;
import com.valrolin.interfaces.ApiInterface;
import com.valrolin.model.ModelResponseForgotPassword;
import com.valrolin.model.ModelSendCheckUserSync;
import com.valrolin.model.ModelSendUsersLogout;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.K;
import com.valrolin.utility.Utility;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;

    private EditText etSetAlertTone, etName, etPhoneNumber;
    private TextView tvSync, tvChangePassword, tvUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    private void init() {
        etSetAlertTone = findViewById(R.id.etSetAlertTone);
        etName = findViewById(R.id.etName);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        tvSync = findViewById(R.id.tvSync);
        tvChangePassword = findViewById(R.id.tvChangePassword);
        tvUserName = findViewById(R.id.tvUserName);
        // ivSync and tvSync both lead to the same sync branch in onClick.
        findViewById(R.id.ivSync).setOnClickListener(this);
        findViewById(R.id.tvOption).setOnClickListener(this);
        findViewById(R.id.ivHome).setOnClickListener(this);
        findViewById(R.id.tvSync).setOnClickListener(this);
        findViewById(R.id.tvChangePassword).setOnClickListener(this);
        etSetAlertTone.setOnClickListener(this);
        setLocalData();
    }

    /**
     * tvUserName mirrors the name field and is refreshed through this method after a successful
     * sync.
     */
    private void setLocalData() {
        etName.setText(K.getUsetName());
        etPhoneNumber.setText(K.getUserPhoneNumber());
        tvUserName.setText(K.getUsetName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.goPrevious(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etSetAlertTone:
                startActivity(new Intent(activity, ToneActivity.class));
                Utility.goNext(activity);
                break;
            case R.id.ivSync:
            case R.id.tvSync:
                // Name is checked before phone. Trimmed text is both checked and sent, so
                // whitespace-only input counts as empty.
                if (etName.getText().toString().trim().equals("")) {
                    Utility.showTost("Please insert name");
                } else if (etPhoneNumber.getText().toString().trim().equals("")) {
                    Utility.showTost("Please insert phonenumber");
                } else {
                    ModelSendCheckUserSync modelSendCheckUserSync = new ModelSendCheckUserSync();
                    // K.getUserID() must hold a decimal string such as "42", otherwise
                    // Integer.valueOf throws NumberFormatException.
                    modelSendCheckUserSync.setUserid(Integer.valueOf(K.getUserID()));
                    modelSendCheckUserSync.setUname(etName.getText().toString().trim());
                    modelSendCheckUserSync.setPhonenumber(etPhoneNumber.getText().toString().trim());
                    userSync(modelSendCheckUserSync);
                }
                break;
            case R.id.tvChangePassword:
                startActivity(new Intent(activity, ChangePasswordActivity.class));
                Utility.goNext(activity);
                break;
            // tvOption logs out at once, with no confirmation step; the id is parsed the same way
            // as for sync.
            case R.id.tvOption:
                ModelSendUsersLogout modelSendUsersLogout = new ModelSendUsersLogout();
                modelSendUsersLogout.setUserid(Integer.parseInt(K.getUserID()));
                userLogout(modelSendUsersLogout);
                break;
            case R.id.ivHome:
                // The home icon behaves exactly like the back button, including the transition.
                onBackPressed();
                break;
        }
    }

    /**
     * A successful reply whose status is not "1" shows nothing and leaves local data unchanged.
     */
    public void userSync(ModelSendCheckUserSync modelSendCheckUserSync) {
        if (Utility.isOnline(activity)) {
            Utility.showProgess(activity);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseForgotPassword> call = apiInterface.checkUserSync(modelSendCheckUserSync);
            call.enqueue(new Callback<ModelResponseForgotPassword>() {
                @Override
                public void onResponse(Call<ModelResponseForgotPassword> call, Response<ModelResponseForgotPassword> response) {
                    Log.e("~~onResponse: ", new Gson().toJson(response));
                    Utility.hideProgess();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("1")) {
                            Utility.showTost("Data updated successfully");
                            // The values are read from the fields when the reply arrives, not when
                            // the request was sent, so edits made while waiting are what get
                            // saved.
                            SharedPreferenceUtil.putValue("uname", etName.getText().toString().trim());
                            SharedPreferenceUtil.putValue("phonenumber", etPhoneNumber.getText().toString().trim());
                            // Re-reads through the K getters so the header name follows the saved
                            // value.
                            setLocalData();
                        }
                    } else
                        Utility.showServerError();
                }

                @Override
                public void onFailure(Call<ModelResponseForgotPassword> call, Throwable t) {
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }
            });
        } else {
            Utility.showNetworkError();
        }
    }

    public void userLogout(ModelSendUsersLogout modelSendUsersLogout) {
        if (Utility.isOnline(activity)) {
            Utility.showProgess(activity);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseForgotPassword> call = apiInterface.usersLogout(modelSendUsersLogout);
            call.enqueue(new Callback<ModelResponseForgotPassword>() {
                @Override
                public void onResponse(Call<ModelResponseForgotPassword> call, Response<ModelResponseForgotPassword> response) {
                    Log.e("~~onResponse: ", new Gson().toJson(response));
                    Utility.hideProgess();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("1")) {
                            // Read before clear() because clearing wipes them.
                            String tempToken = K.getToken();
                            int tempToneId = K.getToneId();
                            int tempToneFile = K.getToneFileName();
                            // Removes everything else, including "isLogin", the user fields,
                            // "MasterData" and "locationid", so the next login starts fresh.
                            SharedPreferenceUtil.clear();
                            SharedPreferenceUtil.putValue("Token", tempToken);
                            SharedPreferenceUtil.putValue("toneId", tempToneId);
                            SharedPreferenceUtil.putValue("toneFileName", tempToneFile);
                            // CLEAR_TASK removes this screen and the home screen from the back
                            // stack, so back from login cannot reach them.
                            startActivity(new Intent(activity, LoginActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            Utility.goNext(activity);
                        }
                    } else
                        Utility.showServerError();
                }

                @Override
                public void onFailure(Call<ModelResponseForgotPassword> call, Throwable t) {
                    // On failure the preferences are untouched and the user stays logged in.
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }
            });
        } else {
            Utility.showNetworkError();
        }
    }


}
