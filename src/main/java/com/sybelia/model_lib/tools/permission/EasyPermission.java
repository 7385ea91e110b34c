package com.sybelia.model_lib.tools.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands the result to the PermissionResultCallBack of the
 * activity or fragment that asked.
 */
public class EasyPermission {
    private Activity activity;
    private Fragment fragment;
    private int code;
    private String[] permissions;

    public static EasyPermission with(Activity activity) {
        EasyPermission easyPermission = new EasyPermission();
        easyPermission.activity = activity;
        return easyPermission;
    }

    /** Asks through the fragment, so that the answer comes back to its onRequestPermissionsResult. */
    public static EasyPermission with(Fragment fragment) {
        EasyPermission easyPermission = with(fragment.getActivity());
        easyPermission.fragment = fragment;
        return easyPermission;
    }

    public EasyPermission code(int code) {
        this.code = code;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks only for what is not granted yet; when everything is granted the callback hears of it
     * at once.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        Object asker = fragment != null ? fragment : activity;
        if (missing.isEmpty()) {
            if (asker instanceof PermissionResultCallBack) {
                ((PermissionResultCallBack) asker).onBasicPermissionSuccess();
            }
        } else if (fragment != null) {
            fragment.requestPermissions(missing.toArray(new String[0]), code & 0xffff);
        } else {
            // A FragmentActivity takes only 16-bit codes, and the callers' (1000101) is wider; the
            // result is handled whatever its code.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code & 0xffff);
        }
    }

    public static void handleResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        handleResult(fragment.getActivity(), fragment, permissions, grantResults);
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        handleResult(activity, activity, permissions, grantResults);
    }

    private static void handleResult(Activity activity, Object asker, String[] permissions, int[] grantResults) {
        if (!(asker instanceof PermissionResultCallBack)) {
            return;
        }
        if (grantResults.length == 0) {
            return; // an interrupted request (another one still open) grants nothing
        }
        PermissionResultCallBack callBack = (PermissionResultCallBack) asker;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    callBack.onBasicPermissionFailedNeedRational();
                } else {
                    callBack.onBasicPermissionFailed();
                }
                return;
            }
        }
        callBack.onBasicPermissionSuccess();
    }
}
