package com.sybelia.teacher.application;

/**
 * The name the older screens use for the app's preference file: hands each call on to the
 * model_lib PreferencesManager, so both versions read and write the same values. The old screens'
 * "sessionid" is the current login's token ("tbkt_token"): the login they open is the current one.
 */
public class PreferencesManager {
    private static final PreferencesManager instance = new PreferencesManager();

    public static PreferencesManager getInstance() {
        return instance;
    }

    private static com.sybelia.model_lib.tools.PreferencesManager lib() {
        return com.sybelia.model_lib.tools.PreferencesManager.getInstance();
    }

    private static String key(String key) {
        return "sessionid".equals(key) ? "tbkt_token" : key;
    }

    public String getString(String key, String defValue) {
        return lib().getString(key(key), defValue);
    }

    public void putString(String key, String value) {
        lib().putString(key(key), value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return lib().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        lib().putBoolean(key, value);
    }
}
