/*
 * Each public method shows the same two-button dialog with a different permission name, and the
 * positive button opens this app's details page in system settings.
 */
package com.sybelia.model_lib.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user which permission a feature lacks and offers the app's system settings page.
 */
public class PermissionPopUtil {
    private static void show(final Context context, String what) {
        new AlertDialog.Builder(context)
                .setTitle("权限提示")
                .setMessage("请在设置中开启" + what + "权限后再试")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI, built from the context's package name, points the
                        // settings screen at this app rather than at a generic list.
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName())));
                    }
                }).show();
    }

    public static void showCameraPermissionDialog(Context context) {
        show(context, "相机");
    }

    /**
     * Shows the same camera dialog as showCameraPermissionDialog.
     */
    public static void showCameraPermissionDialog_ask(Context context) {
        show(context, "相机");
    }

    public static void showMICPermissionDialog(Context context) {
        show(context, "麦克风");
    }

    public static void showStoragePermissionDialog(Context context) {
        show(context, "存储");
    }

    public static void showLocationPermissionDialog(Context context) {
        show(context, "位置");
    }
}
