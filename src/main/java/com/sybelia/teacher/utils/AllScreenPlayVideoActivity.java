/*
 * Plays the video at the "url" extra full screen, starting at the "length" extra, in milliseconds,
 * and finishes at once when there is no url. The position is saved on pause and restored on
 * resume. The back key returns the current position to the caller. The progress dialog is
 * dismissed when the video is prepared or fails.
 */
package com.sybelia.teacher.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.application.AppManager;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 
 * Activity-全屏播放视频
 * 
 */
public class AllScreenPlayVideoActivity extends Activity {

	private VideoView videoView;
	private String url;
	private int cur_length = 0;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs later in initUi.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppManager.getAppManager().addActivity(this);
		receiveBundle();// 接收 参数
		// If receiveBundle has already called finish(), initUi is skipped; when finish() runs
		// inside onCreate, Android goes straight to onDestroy, which checks progressDialog for
		// null.
		if (!isFinishing()) initUi();
	}

	/**
	 * 接收 参数
	 */
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt yields 0 when the key is absent, so playback then starts from the beginning.
			cur_length = bundle.getInt("length");
			url = bundle.getString("url");
		}
		if (TextUtils.isEmpty(url)) {
			finish();
		}
	}

	/**
	 * 页面展示
	 */
	private void initUi() {
		setContentView(R.layout.activity_allscreenplayvideo);
		progressDialog = ViewInject.getprogress(this, "缓冲中...", false);
		videoView = (VideoView) findViewById(R.id.videoVideo);
		videoView.setMediaController(new MediaController(this));
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returns false, so the video view still reports the error.
				progressDialog.dismiss();
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		videoView.pause();
		// The position is stored before super.onPause so that onResume can seek back to it.
		cur_length = videoView.getCurrentPosition();
		super.onPause();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected void onResume() {
		// onResume also runs right after onCreate, so the first seek uses the "length" extra; for
		// example, 30000 starts playback at 30 s.
		videoView.resume();
		videoView.seekTo(cur_length);
		videoView.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
			Intent intent = new Intent();
			// The caller receives the position under "length", with result code 1.
			intent.putExtra("length", videoView.getCurrentPosition());
			setResult(1, intent);
			finish();
		}
		return false;
	}
}
