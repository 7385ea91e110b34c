/*
 * Implements the image picker's ImageLoader with Glide, loading local files by path into image
 * views. Both display methods do nothing once the activity is destroyed, and both ignore the width
 * and height arguments. The thumbnail method shows a default drawable while loading and on
 * failure; the preview method sets neither.
 */
package com.sybelia.model_common.activity.notice;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.tools.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Glide refuses to start a load for a destroyed activity, so the check avoids that failure
        // after the screen has closed.
        if (!activity.isDestroyed()) {
            Glide.with(activity)                             //配置上下文
                    .load(Uri.fromFile(new File(path)))      //设置图片路径
                    .error(R.drawable.ic_default_image)        //设置错误图片
                    .placeholder(R.drawable.ic_default_image)   //设置占位图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // Same destroyed-activity guard as displayImage, without placeholder or error image.
        if (!activity.isDestroyed()) {
            Glide.with(activity)                             //配置上下文
                    .load(Uri.fromFile(new File(path)))      //设置图片路径
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * Left empty: no memory cache is cleared when the picker calls this.
     */
    @Override
    public void clearMemoryCache() {
    }
}
