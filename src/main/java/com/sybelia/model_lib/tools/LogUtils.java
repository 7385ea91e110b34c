/*
 * Writes debug lines under the tag "teacher"; a null message is logged as "null".
 */
package com.sybelia.model_lib.tools;

import android.util.Log;

public class LogUtils {
    public static void showLog(String msg) {
        Log.d("teacher", String.valueOf(msg));
    }
}
