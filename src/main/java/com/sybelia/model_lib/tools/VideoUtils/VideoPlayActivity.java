package com.sybelia.model_lib.tools.VideoUtils;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;

/**
 * Plays the video at extra "video_url" full screen; extra "type" 1 hides the controls, so it
 * cannot be skipped. The listener hears when a video has played to its end.
 */
public class VideoPlayActivity extends BaseActivity {

    public interface OnVideoComListener {
        void onVideoCom();
    }

    private static OnVideoComListener onVideoComListener;

    public static void setOnVideoComListener(OnVideoComListener listener) {
        onVideoComListener = listener;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        VideoView videoView = findViewById(R.id.video_view);
        if (getIntent().getIntExtra("type", 0) != 1) {
            MediaController controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
        }
        videoView.setOnCompletionListener(mp -> {
            if (onVideoComListener != null) onVideoComListener.onVideoCom();
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.start();
    }

    @Override
    public void initData() {
    }
}
