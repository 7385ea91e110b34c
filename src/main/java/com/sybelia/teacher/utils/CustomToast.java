/*
 * Instance helpers that build and show a Toast at once; the resource-id form resolves its text
 * through the context first.
 */
package com.sybelia.teacher.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the older screens.
 */
public class CustomToast {

    public void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
