// Stand-in for Tencent X5's QbSdk: there is no X5 core to load, so start-up reports that the system WebView core is used.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core false: pages run on the system WebView. */
        void onViewInitFinished(boolean isX5Core);
    }

    /** The settings tune X5's own loader; the system WebView takes none. */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
