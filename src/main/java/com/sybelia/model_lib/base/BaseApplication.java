package com.sybelia.model_lib.base;

import android.app.Application;

/**
 * Application base of every module: keeps the application context for the shared tools.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
