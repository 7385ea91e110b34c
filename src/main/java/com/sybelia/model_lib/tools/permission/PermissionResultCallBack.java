package com.sybelia.model_lib.tools.permission;

/**
 * Receives the outcome of a permission request made through EasyPermission.
 */
public interface PermissionResultCallBack {
    void onBasicPermissionSuccess();

    void onBasicPermissionFailed();

    void onBasicPermissionFailedNeedRational();
}
