package com.sybelia.model_lib.tools.StatusBarUtils;

import android.app.Activity;

public class StatusBarUtils {
    /** color is a colour value, not a resource id. */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
