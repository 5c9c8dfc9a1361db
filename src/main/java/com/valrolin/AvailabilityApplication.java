package com.valrolin;

import android.app.Application;

import com.valrolin.storage.SharedPreferenceUtil;

/**
 * Binds the stored preferences before any screen reads them, and keeps the application context
 * for the calls of Utility and ApiClient that take none.
 */
public class AvailabilityApplication extends Application {

    private static AvailabilityApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferenceUtil.init(this);
    }

    public static AvailabilityApplication getInstance() {
        return instance;
    }
}
