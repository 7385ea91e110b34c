package com.sybelia.model_lib.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one banner image (path as given to Banner.setImages) into its page.
 */
public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
