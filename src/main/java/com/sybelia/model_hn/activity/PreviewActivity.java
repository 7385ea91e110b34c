/*
 * Shows one full-screen preview chosen by the "type" extra: "1" plays the "url" extra as a looping
 * video with a Referer header, and "2" loads it as an image with Glide. initView reads the extras
 * and sets up the matching view, then initData wires the buttons. The delete icon finishes with
 * RESULT_OK, so the caller can tell a delete request from a plain back.
 */
package com.sybelia.model_hn.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.sybelia.model_hn.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.banner.view.ScaleMoveImageViewer;

import java.util.HashMap;

/**
 * Description 图片,视频预览
 */
public class PreviewActivity extends BaseActivity {
    private ImageView back_btn;
    private ScaleMoveImageViewer img;
    private VideoView videoView;
    private String type;
    private String url;

    /**
     * A value of "0" hides the delete icon; any other value shows it.
     */
    private String delIsVisible;
    private ImageView del_iv;

    @Override

    public int setLayoutId() {
        return R.layout.activity_img_preview;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.black);
        back_btn = findViewById(R.id.back_btn);
        img = findViewById(R.id.img);
        del_iv = findViewById(R.id.del_iv);
        videoView = findViewById(R.id.video_view);
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            url = getIntent().getStringExtra("url");
            delIsVisible = getIntent().getStringExtra("delIsVisible");
        }
        if (delIsVisible.equals("0")) {
            del_iv.setVisibility(View.GONE);
        } else {
            del_iv.setVisibility(View.VISIBLE);
        }

        if (type.equals("1")) {
            img.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // The video gets a Referer request header through the two-argument setVideoURI and
            // starts playing at once.
            Uri uri = Uri.parse(url);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Referer", "https://task.example");
            videoView.setVideoURI(uri, hashMap);
            videoView.start();
        } else if (type.equals("2")) {
            img.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(url).into(img);
        }
        // The prepared listener is set for both types; it turns on looping so the video restarts
        // when it reaches the end.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

    }

    @Override
    public void initData() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK with no data is the only signal sent back. back_btn finishes without
                // setting a result, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
