// Stand-in for Umeng share's UMShareAPI: no share service here; a platform counts as installed when its app's package is.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String appPackage;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                appPackage = "com.tencent.mm";
                break;
            case QQ:
            case QZONE:
                appPackage = "com.tencent.mobileqq";
                break;
            case DINGTALK:
                appPackage = "com.alibaba.android.rimet";
                break;
            default:
                appPackage = "com.tencent.wework";
        }
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Results come back from the platform apps; this stand-in reports at once, so none arrive. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
