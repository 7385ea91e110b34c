/*
 * Wraps one private SharedPreferences file, named "teacher", behind a lazily created singleton
 * with typed get and put pairs. Each put commits its single value with apply, so the write reaches
 * disk in the background while later gets see the new value at once.
 */
package com.sybelia.model_lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybelia.model_lib.base.BaseApplication;

/**
 * The app's one preference file: login state, base URLs from the config and screen flags.
 */
public class PreferencesManager {
    private static PreferencesManager instance;
    private final SharedPreferences sp;

    private PreferencesManager(Context context) {
        sp = context.getSharedPreferences("teacher", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            // Built from the application object, so getInstance needs no context but must not run
            // before BaseApplication has an instance.
            instance = new PreferencesManager(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * The default comes back when the key is missing; a key stored with another type throws
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
