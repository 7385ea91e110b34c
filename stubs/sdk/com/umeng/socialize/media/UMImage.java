// Stand-in for Umeng share's UMImage: the image a share would send; no share service here, so it is not loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
