package com.sybelia.teacher.application;

import com.dalrilor.bpen.model.PointData;
import com.sybelia.model_common.activity.notice.GlideImageLoader;
import com.sybelia.model_hn.activity.zhineng.ZhiNengSaoMiao;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_ws.application.HNWSApplication;

import java.io.File;
import java.util.List;

/**
 * The app's Application: the module start-up (HNWSApplication), plus what the older screens read.
 */
public class MyApplication extends HNWSApplication {
    private static MyApplication instance;
    /** Folder, ending in a separator, where the old screens cache rendered question HTML. */
    public String CACHE_HTML;
    /** The pen's points as the scan screen queues them, read by the marking screen. */
    public static List<PointData> recies_data = ZhiNengSaoMiao.recies_data;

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
