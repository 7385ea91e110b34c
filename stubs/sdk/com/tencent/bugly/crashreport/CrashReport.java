// Stand-in for Tencent Bugly's crash reporting service (not rebuilt: no report leaves this machine).
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting stand-in started for " + appId);
    }

    public static void setUserId(String userId) {
        Log.i("CrashReport", "user " + userId);
    }
}
