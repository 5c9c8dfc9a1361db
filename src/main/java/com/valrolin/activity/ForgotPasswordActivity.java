/*
 * Requests a password-reset mail for an email address the user types. onClick sends btnOption back
 * through onBackPressed and sends btnSignIn to validation, which rejects only an empty trimmed
 * address. userForgotPassword then posts the address through Retrofit when the device is online. A
 * status of "1" opens a non-cancelable alert confirming the mail; any other status in a successful
 * reply shows nothing beyond hiding the progress indicator. HTTP errors, call failures and an
 * offline device each map to a Utility error message.
 */
package com.valrolin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.valrolin.R;
import com.valrolin.interfaces.ApiClient;
import com.valrolin.interfaces.ApiInterface;
import com.valrolin.model.ModelResponseForgotPassword;
import com.valrolin.model.ModelSendForgotPassword;
import com.valrolin.utility.Utility;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    private void init() {
        etEmail = findViewById(R.id.etEmail);

        // btnOption acts as back and btnSignIn as submit, both dispatched by onClick below.
        findViewById(R.id.btnOption).setOnClickListener(this);
        findViewById(R.id.btnSignIn).setOnClickListener(this);

    }

    public void onBackPressed() {
        super.onBackPressed();
        Utility.goPrevious(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOption:
                onBackPressed();
                break;
            case R.id.btnSignIn:
                // Whitespace-only input counts as empty; no format check is made on the address.
                if (etEmail.getText().toString().trim().equals(""))
                    Utility.showTost("Please insert email");
                else {
                    ModelSendForgotPassword param = new ModelSendForgotPassword();
                    param.setEmail(etEmail.getText().toString().trim());
                    userForgotPassword(param);
                }
                break;
        }

    }

    public void userForgotPassword(ModelSendForgotPassword param) {
        // When offline, only the network error is shown; no progress indicator appears and no
        // request is made.
        if (Utility.isOnline(activity)) {
            Utility.showProgess(activity);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponseForgotPassword> call = apiService.userForgotPassword(param);
            call.enqueue(new Callback<ModelResponseForgotPassword>() {
                @Override
                public void onResponse(Call<ModelResponseForgotPassword> call, Response<ModelResponseForgotPassword> response) {
                    Log.e("~~onResponse: ", new Gson().toJson(response));
                    // Hiding the progress indicator before branching clears it on every reply,
                    // including error replies.
                    Utility.hideProgess();
                    if (response.isSuccessful()) {
                        ModelResponseForgotPassword model = response.body();
                        // Only status "1" gives feedback; other statuses close the indicator
                        // silently.
                        if (model.getStatus().equals("1"))
                            showAlert("Information", "Mail has been send successfully");

                    } else
                        Utility.showServerError();
                }

                @Override
                public void onFailure(Call<ModelResponseForgotPassword> call, Throwable t) {
                    Utility.showTimeOutError();
                    Utility.hideProgess();
                }

            });
        } else
            Utility.showNetworkError();
    }

    /**
     * setCancelable(false) keeps back presses and outside taps from closing the dialog, so only
     * the Ok button dismisses it.
     */
    private void showAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg).setCancelable(
                false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }
}
