/*
 * Lets the signed-in user change their password. init wires the three password fields and the
 * submit and settings buttons, and shows the username from K. On submit, onClick checks the
 * trimmed fields in order and stops at the first empty field or at a mismatch between new and
 * confirm. Only then does it build a request with the user id from K and pass it to
 * userChangePassword. That method posts the request through Retrofit when the device is online,
 * shows a progress indicator that each callback hides, and toasts the server's data text whatever
 * the status.
 */
package com.valrolin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolin.R;
import com.valrolin.interfaces.ApiClient;
import com.valrolin.interfaces.ApiInterface;
import com.valrolin.model.ModelResponseChangePassword;
import com.valrolin.model.ModelSendChangePassword;
import com.valrolin.utility.K;
import com.valrolin.utility.Utility;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private EditText etCurrentPassword, etNewPassword, etConfirmPassword;
    private TextView tvUserName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    private void init() {
        etCurrentPassword = findViewById(R.id.etCurrentPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tvUserName = findViewById(R.id.tvUserName);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.ivSettings).setOnClickListener(this);

        tvUserName.setText(K.getUsetName());
    }

    /**
     * Calls super first, which finishes the activity by default, then hands off to
     * Utility.goPrevious; the settings icon reuses this same path.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Utility.goPrevious(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSettings:
                onBackPressed();
                break;

            case R.id.btnSubmit:
                // Each check uses trimmed text, so whitespace-only input counts as empty, and only
                // the first failing rule is toasted; e.g. current "abc", new "x1", confirm "x2"
                // toasts "Password mismatched".
                if (etCurrentPassword.getText().toString().trim().equals(""))
                    Utility.showTost("Please insert currentPassword");
                else if (etNewPassword.getText().toString().trim().equals(""))
                    Utility.showTost("Please insert newPassword");
                else if (etConfirmPassword.getText().toString().trim().equals(""))
                    Utility.showTost("Please select confirmPassword");
                else if (!etConfirmPassword.getText().toString().trim().equals(etNewPassword.getText().toString().trim()))
                    Utility.showTost("Password mismatched");
                else {
                    ModelSendChangePassword param = new ModelSendChangePassword();
                    // Integer.valueOf throws NumberFormatException if K's id string is not
                    // numeric.
                    param.setUserid(Integer.valueOf(K.getUserID()));
                    param.setOldpwd(etCurrentPassword.getText().toString().trim());
                    // The confirm field is only compared with the new password and is never sent.
                    param.setPassword(etNewPassword.getText().toString().trim());
                    userChangePassword(param);
                }

                break;
        }
    }

    public void userChangePassword(ModelSendChangePassword param) {
        // When offline, no request is made and no progress indicator is shown.
        if (Utility.isOnline(activity)) {
            Utility.showProgess(activity);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseChangePassword> call = apiService.changePassword(param);
            call.enqueue(new Callback<ModelResponseChangePassword>() {
                @Override
                public void onResponse(Call<ModelResponseChangePassword> call, Response<ModelResponseChangePassword> response) {
                    Log.e("~~onResponse: ", new Gson().toJson(response));
                    Utility.hideProgess();
                    // Non-2xx replies go to showServerError; a 2xx reply is expected to carry a
                    // non-null body with a status.
                    if (response.isSuccessful()) {
                        ModelResponseChangePassword model = response.body();
                        if (model.getStatus().equals("1"))
                            Utility.showTost(response.body().getData());
                        else
                            Utility.showTost(response.body().getData());
                    } else
                        Utility.showServerError();
                }

                // Any call failure, including a parse error, is reported as a timeout before the
                // progress indicator is hidden.
                @Override
                public void onFailure(Call<ModelResponseChangePassword> call, Throwable t) {
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }

            });
        } else
            Utility.showNetworkError();
    }
}
