// Stand-in for Umeng share's ShareAction: no share service here; a share reports onStart, then onResult (onError when the platform's app is missing) to the callback set.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * open() lists displayList in a dialog, sets the picked platform and calls share(), which reports
 * to the callback on the UI thread.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both withMedia overloads ignore their media, where Umeng sends it with the share.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        activity.runOnUiThread(() -> {
            callback.onStart(platform);
            if (UMShareAPI.get(activity).isInstall(activity, platform)) {
                callback.onResult(platform);
            } else {
                callback.onError(platform, new IllegalStateException(platform + " is not installed"));
            }
        });
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    /** The share board: a list of the display list's platforms; the one chosen is shared to. */
    public void open(ShareBoardConfig config) {
        final String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].toString();
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(config.getTitleText())
                .setNegativeButton(config.getCancelButtonText(), null)
                .setItems(names, (dialog, which) -> {
                    platform = displayList[which];
                    share();
                })
                .show());
    }
}
