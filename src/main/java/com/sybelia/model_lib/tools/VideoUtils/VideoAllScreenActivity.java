/*
 * Wires a VideoView to a MediaController and drives playback from the lifecycle: initData sets the
 * source, onResume seeks and starts, and onPause records the position and pauses.
 */
package com.sybelia.model_lib.tools.VideoUtils;

import android.net.Uri;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;

/**
 * Plays the video at extra "video_url" full screen with the system controls; the position is kept
 * while the screen is in the background.
 */
public class VideoAllScreenActivity extends BaseActivity {
    private VideoView videoView;
    /**
     * Playback position in milliseconds; it is 0 until the first pause, so the first resume starts
     * from the beginning.
     */
    private int position;

    @Override
    public int setLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_all_screen;
    }

    @Override
    public void initView() {
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    public void initData() {
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    protected void onPause() {
        // Read before pausing and before super.onPause, so the saved point is where playback
        // stood.
        position = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }
}
