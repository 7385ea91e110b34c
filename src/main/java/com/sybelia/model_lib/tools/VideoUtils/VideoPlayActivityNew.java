package com.sybelia.model_lib.tools.VideoUtils;


/**
 * The player for videos that must be watched through: always without controls (type 1).
 */
public class VideoPlayActivityNew extends VideoPlayActivity {

    @Override
    public void initView() {
        getIntent().putExtra("type", 1);
        super.initView();
    }
}
