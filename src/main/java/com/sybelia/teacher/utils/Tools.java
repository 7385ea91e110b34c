/*
 * Static helpers that mostly pass through to model_lib Util or Android APIs. getDownloadUrl
 * gathers several of them into one JSON object appended to the download address, and openBrawse
 * prefixes Constant.httpStr to a path before launching a view intent.
 */
package com.sybelia.teacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sybelia.model_lib.tools.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, version and time helpers of the older screens (the device and version values come from
 * model_lib Util).
 */
public class Tools {

    public static int getAppVersionCode(Context context) {
        // Integer.parseInt throws NumberFormatException if Util returns a non-numeric version
        // code.
        return Integer.parseInt(Util.getVersionCode(context));
    }

    public static String getAppVersion(Context context) {
        return Util.getAppVersion(context);
    }

    public static String getNowTimeWithFormat(String format) {
        // Creates a new SimpleDateFormat on each call, using the default locale and time zone; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String getAndroidVersion() {
        return Util.getAndroidVersion();
    }

    public static String getAndroidName(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceISN(Context context) {
        return Util.getDeviceISN();
    }

    public static String getDeviceType(Context context) {
        // The device's ANDROID_ID from Settings.Secure, which getDownloadUrl sends as uuid.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The download path of the new version with this device's data appended, as the settings screen builds it. */
    public static String getDownloadUrl(Context context) {
        JSONObject params = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            params.put("version", getAndroidVersion());
            params.put("name", getAndroidName(context));
            params.put("model", getDeviceISN(context));
            params.put("platform", "Android");
            params.put("uuid", getDeviceType(context));
            params.put("appversion", getAppVersion(context));
            // The device fields are nested under "data", giving text like
            // {"data":{"version":…,"platform":"Android",…}}.
            jsonObject.put("data", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If any put throws, the exception is printed and the address still ends with whatever the
        // object held so far, possibly {}.
        return Constant.downloadAppInterf + "&" + jsonObject.toString();
    }

    /** Opens a server path in the browser. */
    public static void openBrawse(Context context, String url, boolean isFinish) {
        // A null or empty url does nothing; otherwise the activity is finished only when isFinish
        // is true and the context is an Activity.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.httpStr + url)));
            if (isFinish && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public static String getCrashInfoToString(Exception e) {
        StringWriter writer = new StringWriter();
        // Captures the full printed stack trace, causes included, as one string.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
