package com.sybelia.model_lib.tools.imagepicker;

import com.sybelia.model_lib.tools.imagepicker.loader.ImageLoader;

/**
 * The image picker's shared settings: the loader that draws thumbnails and how many images the
 * next pick may add.
 */
public class ImagePicker {
    private static final ImagePicker instance = new ImagePicker();
    private ImageLoader imageLoader;
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }
}
