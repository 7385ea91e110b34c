/*
 * Subclasses supply the button actions, and each builder shows an AlertDialog at once and returns
 * it so the caller can dismiss it. singleDialog cannot be cancelled with back or an outside touch,
 * so its one button is the only way out; doubleDialog keeps the builder's default cancelable
 * behaviour.
 */
package com.sybelia.teacher.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * One- and two-button prompts; the caller says what each button does.
 */
public abstract class DialogUtil {

    public abstract void positiveContent();

    public abstract void middleContent();

    public abstract void negativeContent();

    public AlertDialog singleDialog(Context context, String title, String message, String button) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, (d, w) -> positiveContent()).show();
    }

    public AlertDialog doubleDialog(Context context, String title, String message, String ok, String cancel) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, (d, w) -> positiveContent())
                .setNegativeButton(cancel, (d, w) -> negativeContent()).show();
    }
}
