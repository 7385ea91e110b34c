package com.sybelia.model_lib.tools.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Draws local image files for the picker; the app registers one with ImagePicker.
 */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
