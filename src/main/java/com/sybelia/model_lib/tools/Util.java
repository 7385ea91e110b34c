/*
 * Gathers stateless helpers for status bar colour, device and app version details, button states,
 * keyboard hiding, click throttling, character checks, image URLs and pen usage time. Only
 * isFastDoubleClick keeps state, in one static field shared by all of its callers.
 */
package com.sybelia.model_lib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bumptech.glide.load.model.GlideUrl;
import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseApplication;

public class Util {
    /**
     * Time of the last isFastDoubleClick call in milliseconds; it starts at 0, so the first call
     * reports a slow click.
     */
    private static long lastClickTime;

    public static void setBarColor(Activity activity, int colorId) {
        // colorId is a colour resource id, resolved here to a colour value before it is applied.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceISN() {
        return Build.MODEL;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // A failed package lookup becomes an unchecked IllegalStateException, so each version
            // getter below can throw it.
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getVersionName() {
        return getAppVersion(BaseApplication.getInstance());
    }

    /**
     * Gives the same code as getVersionCode(), returned as text.
     */
    public static String getVersionCode(Context context) {
        return String.valueOf(packageInfo(context).versionCode);
    }

    public static int getVersionCode() {
        return packageInfo(BaseApplication.getInstance()).versionCode;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void goWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The button is active only when both fields hold text.
     */
    public static void bt_isselecter(Button button, EditText first, EditText second) {
        boolean filled = first.getText().length() > 0 && second.getText().length() > 0;
        // Both fields must hold at least one character; the background and the text colour switch
        // together.
        button.setBackgroundResource(filled ? R.drawable.login_bt_seleter : R.drawable.login_bt_noseleter);
        button.setTextColor(button.getResources().getColor(filled ? R.color.white : R.color.bt_noseleter_text));
    }

    /**
     * The button is active only when the field holds text.
     */
    public static void bt_isselecter(Button button, EditText field) {
        // Passing the field twice makes the two-field check apply to a single field.
        bt_isselecter(button, field, field);
    }

    public static void hideKeyBoard(LinearLayout layout, Activity activity) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    /**
     * True for a second click within half a second of the last one.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Every call updates the time: e.g. calls at 1000, 1400 and 1900 ms give false, true,
        // false, because 500 is not under 500.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static GlideUrl buildGlideUrl(String url) {
        return url == null || url.isEmpty() ? null : new GlideUrl(url);
    }

    /**
     * How long the pen has been in use since it connected (pref make_time), as hours:minutes,
     * e.g. "01:05"; "00:00" before any pen has connected.
     */
    public static String getTime_zhineng() {
        long now = System.currentTimeMillis();
        // make_time defaults to now, which gives 0 minutes; hours are not wrapped, so 1500 minutes
        // reads "25:00".
        long minutes = (now - PreferencesManager.getInstance().getLong("make_time", now)) / 60000;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
