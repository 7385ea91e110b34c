package com.sybelia.model_lib.view.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Puts one image into a BigBanner page (layout banner_scale_page, its zoomable image has id img).
 */
public abstract class ScaleImageLoader {

    public abstract void displayImage(Context context, Object path, View view);
}
