package com.sybelia.teacher.application;

import com.sybelia.model_common.activity.notice.GlideImageLoader;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_ws.application.HNWSApplication;

import java.io.File;

/**
 * The app's Application: the module start-up (HNWSApplication), plus what the older screens read.
 */
public class MyApplication extends HNWSApplication {
    private static MyApplication instance;
    /** Folder, ending in a separator, where the old screens cache rendered question HTML. */
    public String CACHE_HTML;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CACHE_HTML = getCacheDir() + File.separator + "html" + File.separator;
        new File(CACHE_HTML).mkdirs();
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
    }
}
