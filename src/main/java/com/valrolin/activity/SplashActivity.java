/*
 * Shows the splash layout, logs the stored device token, and after 3000 ms on the main thread
 * opens the login screen and finishes itself so back cannot return to it.
 */
package com.valrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.valrolin.R;
import com.valrolin.storage.SharedPreferenceUtil;
import com.valrolin.utility.Utility;

public class SplashActivity extends AppCompatActivity {

    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utility.log("Token " + SharedPreferenceUtil.getString("Token", ""));
        nextActivity(true);
    }


    /**
     * apply picks between the delayed switch and an immediate one; both start the login screen and
     * finish this activity.
     */
    private void nextActivity(boolean apply) {
        if (apply) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(activity, LoginActivity.class));
                    Utility.goNext(activity);
                    finish();
                }
            }, 3000);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
            Utility.goNext(activity);
            finish();
        }
    }

}
