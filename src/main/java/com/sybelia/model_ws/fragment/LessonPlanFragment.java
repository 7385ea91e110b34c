/*
 * Shows a course-list web page in a WebView, with pull-to-refresh and a reload button for when the
 * page fails. The page sends comma-separated commands to the app through AndroidtoJs.Interactive.
 * These commands open video or detail screens, drive one shared MediaPlayer, and start, pause or
 * stop an MP3 recording. Stopping a recording stops the recorder, then splitMp3 cuts recorder.mp3
 * into numbered chunk files, then uploadXunFeiString and diGui send those chunks one request at a
 * time. The chunkCount and uploadIndex counters are shared across those three steps, so splitting
 * must finish before uploading starts. Results go back to the page by calling JavaScript functions
 * such as playfinished and reciveUpload.
 */
package com.sybelia.model_ws.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.alibaba.android.arouter.launcher.ARouter;
import com.czt.mp3recorder.MP3Recorder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.VideoUtils.VideoAllScreenActivity;
import com.sybelia.model_lib.view.Loading_view;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.activity.main.WebDetailActivity;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页--课程
 */

public class LessonPlanFragment extends BaseFragment {

    /**
     * The one WebView that pages are loaded into and that every javascript: callback is sent
     * through.
     */
    private WebView myXwalk = null;
    private Loading_view loading_view;
    private LinearLayout layoutFail;
    /**
     * The stored token, read in onCreateView with "0" as the default; it is placed in the
     * course-list URL on every load and refresh.
     */
    private String token = "";
    private RefreshLayout refreshLayout;
    private MainWsActivity activity;
    private MediaPlayer musicPlayer;
    /**
     * Records into recorder.mp3 at the root of external storage; splitMp3 later reads that same
     * path.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));
    /**
     * Number of the next chunk file to write, so it is one more than the chunks written so far. It
     * starts at 1 and is reset to 1 after an upload succeeds or fails. For example, a 2.5 MiB
     * recording with 1 MiB chunks leaves 1.mp3, 2.mp3 and 3.mp3, and chunkCount becomes 4.
     */
    private int chunkCount = 1;
    /**
     * One-based number of the next chunk file that diGui will upload.
     */
    private int uploadIndex = 1;
    /**
     * Set only when onStop pauses playing audio, so onResume restarts lifecycle pauses but not
     * pauses the page asked for.
     */
    private boolean resumeAudio = false;
    /**
     * Rebuilt by uploadXunFeiString at the start of each upload run.
     */
    OkHttpClient mOkHttpClient;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast only succeeds when the host activity is a MainWsActivity. The activity is
        // later used to start screens and to post network callbacks back to the UI thread.
        activity = (MainWsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_plan_ws, container, false);
        myXwalk = view.findViewById(R.id.webview_lesson);
        layoutFail = view.findViewById(R.id.layout_fail);
        Button btnReload = view.findViewById(R.id.btn_reload);
        refreshLayout = view.findViewById(R.id.refresh);
        // Read once each time the view is created; later refreshes and reloads reuse this value.
        token = PreferencesManager.getInstance().getString("tbkt_token", "0");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The app_version parameter is added only while the fragment is attached, the same
                // way initCrosswalk builds its first load.
                if (getActivity() != null) {
                    myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=1", null);
                } else {
                    myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&platform=1", null);
                }
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Only pull-down refresh is used; pulling up to load more is turned off.
        refreshLayout.setEnableLoadmore(false);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutFail.setVisibility(View.GONE);
                // A reload runs the whole setup again, including a new loading dialog and new
                // clients, and then reloads the list URL.
                initCrosswalk(myXwalk);
            }
        });
        initCrosswalk(myXwalk);
        return view;
    }

    private void initCrosswalk(WebView mWebView) {
        // A new dialog is shown on each setup; onPageFinished dismisses it.
        loading_view = new Loading_view(getActivity(), R.style.CustomDialog);
        loading_view.show();
        WebSettings webSettings = mWebView.getSettings();
        /**
         * 设置是否允许脚本支持更多窗口。
         * 如果此设置为true，则应用程序还必须通过onCreateWindow（WebView，boolean，boolean，Message）方法实现WebChromeClient；
         * 此参数对应于 JavaScript 的 window.open 方法
         */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 启用或禁用WebView中的JavaScript执行。
         *  警告：
         *  运行不可信任的JavaScript是一个潜在的安全风险，建议不要启用。
         */
        webSettings.setJavaScriptEnabled(true);
        /**
         * 设置是否支持缩放控件
         */
        webSettings.setSupportZoom(false);
        /**
         * 设置是否加载宽视图端口。
         * 启用WebView后，WebView将会在HTML的META元素中使用视图端口值。如果页面没有指定，则应用以下值。
         * 如果useWideViewPort为true，如果没有提供视图端口，WebView将使用980的尺寸。
         * 如果视图端口的宽度小于320，视图端口宽度将被设置为320。
         * 如果useWideViewPort为false，WebView将始终使用WebView本身的宽度作为视图端口的宽度。
         */
        webSettings.setUseWideViewPort(true);
        /**
         * 设置WebView加载页面的模式。
         * 如果overview为true，则WebView将以概述模式加载页面，
         * 并放大内容以适合屏幕宽度。否则，视口的内容将保持不变
         */
        webSettings.setLoadWithOverviewMode(true);
        /**
         * 启用或禁用应用程序缓存api。要在Android 5.0之前启用缓存，必须提供有效的应用程序缓存路径，通过setAppCachePath（String）调用，否则缓存不会被持久化。
         * Android 5.0之后，缓存对于WebView是自动的，并且setAppCachePath操作不是必需的。
         */
        webSettings.setAppCacheEnabled(true);
        /**
         * 启用或禁用本地存储。如果true，则WebView应使用DOM存储API
         */
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /**
             * 使WebView允许除自己的内容之外的内容的方式。
             * 如果应用程序在安全的起源上，它可以包括来自不安全的来源的内容，但不能从形成它的源文档引用未政党的内容。
             * 从混合内容到不是完全不安全的WebKit也没有取消。
             * 默认情况下Build.VERSION_CODES.KITKAT和更早的人将允许混合内容，Build.VERSION_CODES.LOLLIPOP和以后不支持混合内容。
             * 虽然在Build.VERSION_CODES.LOLLIPOP和以后，建议应用程序基于他们的基础上将其切换。
             * 此设置会将此应用程序的所有WebView设置为使用mode参数指定的行为。
             */
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(1);
        webSettings.setTextZoom(100);
        /**
         * Sets the background color for this view.
         */
        mWebView.setBackgroundColor(Color.WHITE);
        /**
         * 设置此视图的图层类型为硬件加速层。
         */
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Exposes AndroidtoJs to page scripts as the global object appobject, so the page calls
        // appobject.Interactive(message).
        mWebView.addJavascriptInterface(new AndroidtoJs(), "appobject");

//设置启动时的滚动条样式
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        // The extension object can be null, so the scrollbar setting is applied only when it is
        // present.
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView arg0, int arg1) {
                super.onProgressChanged(arg0, arg1);
            }
        });

        // 设置WebView的WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                super.onPageFinished(arg0, arg1);
                loading_view.dismiss();
                // Ends the pull-to-refresh animation once a reload started by a pull finishes
                // loading.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (getActivity() != null) {
                    // Connectivity is checked after each load. When offline, the failure layout
                    // appears after a 2000 ms delay through a Handler created on this thread; when
                    // online it is hidden straight away.
                    if (!NetworkStatueUtil.isConnectInternet(getActivity())) {
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                layoutFail.setVisibility(View.VISIBLE);
                            }
                        };
                        handler.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        layoutFail.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs on the same host as Base_url_lesson_plan stay in this WebView, and all
                // other URLs go to an outside app through ACTION_VIEW. Returning true means this
                // client handles every navigation itself.
                if (isLessonPlanPage(url)) {
                    view.loadUrl(url);
                } else if (getActivity() != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling the handler stops the load whenever any SSL error is reported.
                sslErrorHandler.cancel();
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's own long-press
                // handling never runs.
                return true;
            }
        });
        if (getActivity() != null) {
            myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=1", null);
        } else {
            myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&platform=1", null);
        }

    }

    private void initAudio() {
        // A single player is reused, but its two listeners are attached again on every
        // ys_start_audio.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts here, once the player reports that the source is prepared.
                mp.start();
            }
        });
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    // Tells the page that the track ended by calling its playfinished() function.
                    myXwalk.loadUrl("javascript:playfinished();", null);
                }
            }
        });
    }

    private void playAudio(String url) {
        try {
            // reset puts the player back to idle so a new data source can be set, even if a track
            // is still playing.
            musicPlayer.reset();
            Uri uri = Uri.parse(url);
            HashMap<String, String> headers = new HashMap<>();
            // Every audio request carries a fixed Referer header.
            headers.put("Referer", "https://task.m.example");
            musicPlayer.setDataSource(getActivity(), uri, headers);
            // prepare blocks until the source is ready. If it throws IOException, the page still
            // receives playfinished() so it does not keep waiting.
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myXwalk.loadUrl("javascript:playfinished();", null);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only audio that is actually playing, and remembers to start it again.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            resumeAudio = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before starting so that a later resume does not restart the audio a
        // second time.
        if (musicPlayer != null && resumeAudio) {
            resumeAudio = false;
            musicPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.stop();
            // After release the field is set to null, so every null check in this class skips the
            // old player.
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    public class AndroidtoJs {


        /**
         * 必须要 @JavascriptInterface 这个注解
         * 定义一个JS需要调用的方法
         * 被JS调用的方法必须加入@JavascriptInterface注解
         *
         * @param message 前端传来的指令，部分指令以逗号分隔附带参数
         */
        @JavascriptInterface
        public void Interactive(String message) {
            LogUtils.showLog("前端调用方法标记----" + message);
            if (message.contains("ys_video")) {
                // If the message has no comma, indexOf returns -1, so the substring starts at 0
                // and videoUrl is the whole message.
                String videoUrl = message.substring(message.indexOf(",") + 1, message.length());
                Intent intent = new Intent();
                intent.putExtra("video_url", videoUrl);
                intent.setClass(activity, VideoAllScreenActivity.class);
                activity.startActivity(intent);
            } else if (message.equals("ys_nouser")) {
                // Opens the login route, then finishes every activity that AppManager tracks.
                ARouter.getInstance().build("/app/login").navigation();
                AppManager.getAppManager().finishAllActivity();
            } else if (message.contains("ys_start_audio,")) {
                String audioUrl = message.substring(message.indexOf(",") + 1, message.length());
                // initAudio must run first, because it creates the player and attaches the
                // listeners that playAudio depends on.
                initAudio();
                playAudio(audioUrl);
            } else if (message.contains("ys_pause_audio")) {
                if (musicPlayer != null) {
                    // Does nothing if no player has been created yet.
                    musicPlayer.pause();
                }
            } else if (message.contains("ys_goon_audio")) {
                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            } else if (message.contains("ys_stop_audio")) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    // A new player replaces the released one so the field never holds a released
                    // instance. The next ys_start_audio resets it and gives it a new source, and
                    // clearing resumeAudio keeps onResume from starting it.
                    musicPlayer.release();
                    // 重置播放器
                    musicPlayer = new MediaPlayer();
                    resumeAudio = false;
                }
            } else if (message.contains("ys_kj_detail,")) {
                // The ys_kj_detail and ys_sc_detail commands both open WebDetailActivity, passing
                // the text after the first comma as detail_url.
                String detailUrl = message.substring(message.indexOf(",") + 1, message.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", detailUrl);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            } else if (message.contains("ys_sc_detail,")) {
                String detailUrl = message.substring(message.indexOf(",") + 1, message.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", detailUrl);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            } else if (message.contains("ys_get_token")) {
                // Reads the token again at call time, with an empty default, so it can differ from
                // the token captured in onCreateView.
                final String userToken = PreferencesManager.getInstance().getString("tbkt_token", "");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token goes to window_get_token inside single quotes, and only while
                        // the current page is on the lesson host.
                        if (isLessonPlanPage(myXwalk.getUrl())) {
                            myXwalk.loadUrl("javascript:window_get_token('" + userToken + "');", null);
                        }
                    }
                });
            } else if (message.contains("ys_no_class")) {
                ARouter.getInstance().build("/app/addClass").withString("noClass", "noClass").navigation();
            } else if ("ys_start_record".equals(message)) {
                startRecord();
            } else if ("ys_pause_record".equals(message)) {
                pauseRecord();
            } else if (message.contains("ys_openbrowser")) {
                String browserUrl = message.split(",")[1];
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(browserUrl);
                intent.setData(content_url);
                startActivity(intent);
            } else if ("ys_stop_record".equals(message)) {
                stopRecord();
            } else if (message.contains("ys_per,1")) {
                // The ys_per,1 and ys_per,2 commands are both answered the same way, by calling
                // per_resfun() on the page.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()", null);
                    }
                });
            } else if (message.contains("ys_per,2")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()", null);
                    }
                });
            }
        }

    }

    private boolean isLessonPlanPage(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(Base_url_lesson_plan).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    private void startRecord() {
        try {
            // Only a record state of 1 lets recording start; any other value shows the microphone
            // dialog and returns.
            if (PermissionUtil.getRecordState() != 1) {
                PermissionPopUtil.showMICPermissionDialog(getActivity());
                return;
            }

            // The pause flag is cleared first, so recording is not left paused by an earlier
            // pauseRecord.
            mRecorder.setPause(false);
            mRecorder.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseRecord() {
        // Sets only the recorder's pause flag; startRecord clears it again.
        mRecorder.setPause(true);
    }

    private void stopRecord() {
        // The recorder is stopped before splitMp3 reads recorder.mp3 from disk.
        mRecorder.stop();
        splitMp3();
        boolean check = checkInternetPermission();
        // If the INTERNET permission is missing or the device is offline, a popup is shown
        // instead; its confirm button starts the upload (flag 1).
        if (!check){
            showPopWindow(1);
            return;
        }
        if (NetworkStatueUtil.isConnectInternet(getActivity())) {
            uploadXunFeiString();
        } else {
            showPopWindow(1);
        }
    }

    private void showPopWindow(final int flog) {
        View popView = null;
        final int pageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        final int pageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        // Picks pop_netbad when offline and pop_netperm otherwise, based on connectivity at the
        // moment the popup is shown.
        if (!NetworkStatueUtil.isConnectInternet(getActivity())) {
            popView = View.inflate(getActivity(), R.layout.pop_netbad, null);
        } else {
            popView = View.inflate(getActivity(), R.layout.pop_netperm, null);
        }
        final TextView tvSubmit = popView.findViewById(R.id.tv_confirm);
        final PopupWindow checkOutWindow = new PopupWindow(popView, pageWidth, pageHeight, true);
        // A fully transparent background drawable is set on the popup.
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        checkOutWindow.showAtLocation(myXwalk, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                // Only flag 1 starts an upload after the popup closes, and both callers in this
                // class pass 1.
                if (flog == 1) {
                    uploadXunFeiString();
                }
            }
        });
    }

    /**
     * Each call copies one chunk of maxSize bytes, starting at offset (chunkCount - 1) * maxSize,
     * into chunkCount.mp3, then increments chunkCount and calls itself. It stops when a read finds
     * the end of the file. With 2.5 MiB and 1 MiB chunks, three calls write files and the fourth
     * read returns -1.
     */
    public void splitMp3() {
        String resultMp3 = Environment.getExternalStorageDirectory() + "/" + chunkCount + ".mp3";
        File mp3file = new File(resultMp3);
        //设定分割文件的大小。默认为1M一份
        int maxSize = PreferencesManager.getInstance().getInt("file_size", 1024 * 1024);
        //缓冲区大小，与分割文件大小相同
        byte[] b = new byte[maxSize];
        int le = -1;
        RandomAccessFile raf = null;
        FileOutputStream fos = null;
        try {
            raf = new RandomAccessFile(Environment.getExternalStorageDirectory() + "/recorder.mp3", "rw");
            raf.seek((chunkCount - 1) * maxSize);
            le = raf.read(b);
            // Reaching the end of the file ends the recursion, leaving chunkCount one past the
            // last chunk written.
            if (le == -1) {
                return;
            }
            fos = new FileOutputStream(mp3file);
            fos.write(b, 0, le);
            // Both streams are closed before the recursive call so each level frees its handles;
            // closeQuietly in finally covers the early-return and exception paths.
            raf.close();
            fos.close();
            // The counter is advanced before recursing, so the next call seeks to the following
            // chunk and writes the next file number.
            chunkCount++;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(raf);
            FileUtils.closeQuietly(fos);
        }

    }

    private void uploadXunFeiString() {

        // Connect, read and write each time out after 10 seconds.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();

        // Uploading starts from the current uploadIndex, which is 1 unless an earlier run was left
        // part way.
        diGui();

    }

    private void diGui() {

        // Stops once every chunk has been sent; with chunkCount 4, chunks 1 to 3 are uploaded and
        // index 4 returns.
        if (uploadIndex > chunkCount - 1) {
            return;
        }
        String useId = PreferencesManager.getInstance().getString("user_id", "0");

        final File file1 = new File(Environment.getExternalStorageDirectory() + "/" + uploadIndex + ".mp3");
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file1);
        String fileName = file1.getName();
        multipartBodyBuilder.addFormDataPart("upType", "record");
        // The chunk file's modification time in milliseconds followed by the user id, so 12345 and
        // "42" give "1234542".
        multipartBodyBuilder.addFormDataPart("lastModified", String.valueOf(file1.lastModified()) + useId);
        // Sends the total number of chunks, which is chunkCount - 1, together with this chunk's
        // one-based index.
        multipartBodyBuilder.addFormDataPart("total", String.valueOf(chunkCount - 1));
        multipartBodyBuilder.addFormDataPart("index", String.valueOf(uploadIndex));
        multipartBodyBuilder.addFormDataPart("fileName", fileName);
        multipartBodyBuilder.addFormDataPart("data", fileName, fileBody);

        Request request = new Request.Builder().url(Base_url_upload_file + "/block_upload/")
                .post(multipartBodyBuilder.build()).tag(this).build();
        // OkHttp runs these callbacks on a worker thread, so file cleanup, the next diGui call and
        // WebView calls are all posted through activity.runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes the chunk files numbered 0 up to chunkCount - 1, resets both
                        // counters, and reports 'error' to the page.
                        for (int i = 0; i < chunkCount; i++) {
                            File pFile = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");
                            if (pFile.exists()) {
                                pFile.delete();
                            }
                        }
                        chunkCount = 1;
                        uploadIndex = 1;
                        myXwalk.loadUrl("javascript:reciveUpload('error');", null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The index is advanced before parsing so the next diGui call sends the following
                // chunk; if parsing fails, onFailure resets it anyway.
                uploadIndex++;
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    final String url = jsonObject.optString("url");
                    // 未返回url时继续上传下一个分片
                    if (url.isEmpty()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file1.delete();
                                diGui();
                            }
                        });
                    }else {
                        // A leading slash is added, so a url of "a/b.mp3" reaches reciveUpload as
                        // "/a/b.mp3".
                        final String finalMes = "/" + jsonObject.optString("url");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file1.delete();
                                for (int i = 0; i < chunkCount; i++) {
                                    File pFile = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");
                                    if (pFile.exists()) {
                                        pFile.delete();
                                    }
                                }
                                chunkCount = 1;
                                uploadIndex = 1;
                                myXwalk.loadUrl("javascript:reciveUpload('" + finalMes + "');", null);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed goes through the failure path: the chunk files
                    // are removed, the counters reset, and the page receives 'error'.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * 判断App是否获得网络权限
     */
    public boolean checkInternetPermission() {
        // True only when the INTERNET permission check returns PERMISSION_GRANTED for the current
        // activity.
        return PermissionChecker.checkSelfPermission(getActivity(),
                Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }


}
