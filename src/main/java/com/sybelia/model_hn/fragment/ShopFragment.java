/*
 * Hosts the shop gift page in a Tencent X5 WebView and turns string messages from that page into
 * native actions: video and detail screens, audio playback, login and class routing, token
 * hand-off, and MP3 recording with chunked upload. The page calls AndroidtoJs.Interactive, which
 * dispatches to the audio helpers, the recorder helpers or activity navigation, and results go
 * back by loading javascript: URLs into the same WebView. Recording runs startRecord, then
 * pauseRecord (optional), then stopRecord, which must run splitMp3 before uploadXunFeiString
 * because the upload reads the chunk count that splitting leaves in i. The fields i and j and
 * musicPlayer are shared between the bridge, the OkHttp callbacks and the lifecycle methods.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.alibaba.android.arouter.launcher.ARouter;
import com.czt.mp3recorder.MP3Recorder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.view.Loading_view;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host context, so hosting this fragment in any other activity
     * type throws ClassCastException; used to start screens and reach the UI thread from bridge
     * and network callbacks.
     */
    private MainHnActivity activity;
    // 加载动画
    private Loading_view loading_view;
    //网页
    private WebView myXwalk = null;
    private LinearLayout layoutFail;
    /**
     * Read once in onCreateView, so a token saved later reaches the page only when the view is
     * recreated or the page asks through ys_get_token.
     */
    private String token = "";
    private RefreshLayout refreshLayout;
    private MediaPlayer musicPlayer;
    /**
     * True only when onStop paused a player that was playing, so onResume restarts audio the user
     * was actually hearing and nothing else.
     */
    private boolean resumeAudio = false;
    //录制语音解答
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));
    /**
     * During splitting, the number of the next chunk file to write; afterwards i - 1 is the chunk
     * count, e.g. a 2.5 MB recording with 1 MB chunks leaves files 1..3 and i = 4.
     */
    private int i = 1;
    /**
     * 1-based number of the next chunk to upload; reset to 1 together with i when the upload
     * finishes or fails.
     */
    private int j = 1;
    //上传相关
    OkHttpClient mOkHttpClient;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so bridge methods and OkHttp callbacks can start activities and post to the UI
        // thread without depending on getActivity().
        activity = (MainHnActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        myXwalk = view.findViewById(R.id.webview_shop);
        layoutFail = view.findViewById(R.id.layout_fail);
        Button btnReload = view.findViewById(R.id.btn_reload);
        refreshLayout = view.findViewById(R.id.refresh);
        //获取token
        token = PreferencesManager.getInstance().getString("tbkt_token", "0");
        //设置下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The app version is appended only while attached because Util.getAppVersion needs
                // a context; the millisecond timestamp in v makes each reload a distinct URL so a
                // cached copy is not reused.
                if (getActivity() != null) {
                    myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=1&v=" + System.currentTimeMillis(), null);
                } else {
                    myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token + "&platform=1&v=" + System.currentTimeMillis(), null);
                }
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));//下拉刷新头
        refreshLayout.setEnableLoadmore(false);//关闭加载更多
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the failure panel first; initWebView then reapplies all settings, shows a
                // new loading dialog and reloads the gift page.
                layoutFail.setVisibility(View.GONE);
                initWebView(myXwalk);
            }
        });
        initWebView(myXwalk);
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebView(WebView webView) {
        // A new dialog is created on every call and dismissed only in onPageFinished, so each load
        // must finish before the dialog goes away.
        loading_view = new Loading_view(getActivity(), R.style.CustomDialog);
        loading_view.show();
        WebSettings settings = webView.getSettings();
        // 支持JS
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // 关闭webview中缩放按钮
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        // 以概览模式加载页面
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets the page load some plain-http resources inside an https page
            // on API 21 and later.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        settings.setBlockNetworkImage(false);
        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(1);
        settings.setTextZoom(100);
        webView.setBackgroundColor(Color.WHITE);
        // The page reaches AndroidtoJs under the name "appobject", e.g.
        // appobject.Interactive("ys_pause_audio").
        webView.addJavascriptInterface(new AndroidtoJs(), "appobject");
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.showLog(url);
                loading_view.dismiss();
                //判断是否是下拉刷新加载
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (getActivity() != null) {
                    if (NetworkStatueUtil.isConnectInternet(getActivity())) {
                        layoutFail.setVisibility(View.GONE);
                    } else {
                        // A no-argument Handler binds to the calling thread's looper; the failure
                        // panel appears two seconds after the page finishes while offline and
                        // stays until a later load finishes with a connection.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                layoutFail.setVisibility(View.VISIBLE);
                            }
                        };
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links on the shop origin stay in this WebView; any other URL goes to an external
                // app through ACTION_VIEW, or is dropped when detached or when no app can open it.
                // Returning true always means the WebView never navigates by itself.
                if (isShopPage(url)) {
                    webView.loadUrl(url);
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
                // Cancelling refuses the load, so pages with certificate errors are not shown.
                sslErrorHandler.cancel();
            }
        });
        //长按不弹出复制选择框
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press suppresses the text selection menu.
                return true;
            }
        });
        // Same URL as the pull-down refresh, built the same way.
        if (getActivity() != null) {
            myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=1&v=" + System.currentTimeMillis(), null);
        } else {
            myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token + "&platform=1&v=" + System.currentTimeMillis(), null);
        }
    }

    //h5方法调用
    public class AndroidtoJs {
        @JavascriptInterface   //js中调用这个方法
        public void Interactive(String inMess) {
            LogUtils.showLog("前端调用方法标记----" + inMess);
            if (inMess.contains("ys_video")) {
                String url = inMess.substring(inMess.indexOf(",") + 1, inMess.length());//获取视频地址
                Intent vid = new Intent();
                vid.putExtra("video_url", url);
                vid.setClass(activity, VideoPlayActivity.class);
                activity.startActivity(vid);
            } else if (inMess.equals("ys_nouser")) {
                // Exact match only; closes every activity before routing to the login screen.
                AppManager.getAppManager().finishAllActivity();
                ARouter.getInstance().build("/app/login").navigation();
            } else if (inMess.contains("ys_start_audio,")) {//启动音频文件播放
                String url = inMess.substring(inMess.indexOf(",") + 1, inMess.length());
                // initAudio creates the player if needed and installs its listeners; playAudio
                // then loads the new URL, replacing anything playing.
                initAudio();
                playAudio(url);
            } else if (inMess.contains("ys_pause_audio")) {//暂停音频
                if (musicPlayer != null)
                    musicPlayer.pause();
            } else if (inMess.contains("ys_goon_audio")) {//继续播放
                if (musicPlayer != null)
                    musicPlayer.start();
            } else if (inMess.contains("ys_stop_audio")) {//停止播放并释放资源
                // The released player is replaced by a fresh one so later pause or resume messages
                // still find a non-null player; nothing happens if no player exists yet.
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = new MediaPlayer();
                    resumeAudio = false;
                }
            } else if (inMess.contains("ys_openbrowser")) {//使用系统浏览器打开指定地址
                // Only the text between the first and second comma is used as the address, and a
                // message with no comma throws ArrayIndexOutOfBoundsException.
                String u = inMess.split(",")[1];
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(u);
                intent.setData(content_url);
                startActivity(intent);
            } else if (inMess.contains("ys_kj_detail,")) {//知识详情页
                // Knowledge and material details open the same WebDetailActivity and differ only
                // by command name.
                String url = inMess.substring(inMess.indexOf(",") + 1, inMess.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", url);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            } else if (inMess.contains("ys_sc_detail,")) {//素材详情页
                String url = inMess.substring(inMess.indexOf(",") + 1, inMess.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", url);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            } else if (inMess.contains("ys_get_token")) {//获取token
                // Reads the current stored token, empty if absent, and hands it to
                // window_get_token only while the loaded page is still on the shop origin.
                String tokenData = PreferencesManager.getInstance().getString("tbkt_token", "");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShopPage(myXwalk.getUrl())) {
                            myXwalk.loadUrl("javascript:window_get_token('" + tokenData + "');", null);
                        }
                    }
                });
            } else if (inMess.contains("ys_no_class")) {
                ARouter.getInstance().build("/app/addClass").withString("noClass", "noClass").navigation();
            } else if ("ys_start_record".equals(inMess)) {//开始录音
                startRecord();
            } else if ("ys_pause_record".equals(inMess)) {//暂停录制
                pauseRecord();
            } else if ("ys_stop_record".equals(inMess)) {//结束录制并上传
                stopRecord();
            } else if (inMess.contains("ys_per,1")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()", null);
                    }
                });
            } else if (inMess.contains("ys_per,2")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()", null);
                    }
                });
            }
        }
    }
    //判断当前页面是否属于商城地址（协议、域名、端口一致）
    private boolean isShopPage(String url) {
        if (url == null || Base_url_shop == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(Base_url_shop);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }
    //音频播放部分////////////////////////////////////////////

    //初始化音频设置
    private void initAudio() {
        //判断音频对象是否已创建
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        //准备完成
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        //播放完成
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    myXwalk.loadUrl("javascript:playfinished();", null);
                }
            }
        });
    }

    //开始播放音频
    private void playAudio(String url) {
        try {
            // reset returns the player to the idle state, which setDataSource requires whatever
            // the previous state was.
            musicPlayer.reset();
            Uri uri = Uri.parse(url);
            HashMap<String, String> map = new HashMap<>();
            // The header map is sent with the media request so the server receives a Referer.
            map.put("Referer", "https://task.m.example");
            musicPlayer.setDataSource(getActivity(), uri, map);
            // prepare is synchronous, so the bridge thread blocks until the stream is ready.
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure the page still receives playfinished() so it can reset its player
            // UI.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myXwalk.loadUrl("javascript:playfinished();", null);
                }
            });
        }
    }

    //生命周期相关///////////////////////////////////////////
    @Override
    public void onStop() {
        super.onStop();
        // Only a playing player is paused and marked for resuming; a paused or stopped one is left
        // alone.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            resumeAudio = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //消息注册
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (musicPlayer != null && resumeAudio) {
            resumeAudio = false;
            musicPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases native player resources; the bridge and onResume null-check musicPlayer before
        // using it afterwards.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }
    //生命周期相关///////////////////////////////////////////

    //录制音频相关-解答题部分/////////////////////////////////////////
    //开始录制
    private void startRecord() {
        try {
            // Any record state other than 1 shows the microphone permission dialog and skips
            // recording.
            if (PermissionUtil.getRecordState() != 1) {
                PermissionPopUtil.showMICPermissionDialog(getActivity());
                return;
            }
            // Clears a previous pause so a new start records immediately.
            mRecorder.setPause(false);
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //暂停录制
    private void pauseRecord() {
        mRecorder.setPause(true);
    }

    //结束录制
    private void stopRecord() {
        // The recorder must be stopped before splitting so recorder.mp3 is complete when its
        // chunks are read.
        mRecorder.stop();//停止录制
        splitMp3();//切割音频
        if (!checkInternetPermission()) {
            // Mode 1 makes the dialog's confirm button retry the upload.
            showPopWindow(1);
            return;
        }
        if (NetworkStatueUtil.isConnectInternet(getActivity())) {
            uploadXunFeiString();//开始上传
        } else {
            showPopWindow(1);
        }
    }

    //定义提示框
    private void showPopWindow(final int flog) {
        // Bridge calls arrive on a background thread, so the method reposts itself to the main
        // thread before touching views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopWindow(flog);
                }
            });
            return;
        }
        View view;
        // The dialog layout is picked by connectivity at display time: pop_netbad when offline,
        // pop_netperm otherwise.
        if (!NetworkStatueUtil.isConnectInternet(getActivity())) {
            view = View.inflate(getActivity(), R.layout.pop_netbad, null);
        } else {
            view = View.inflate(getActivity(), R.layout.pop_netperm, null);
        }
        TextView mButton = view.findViewById(R.id.tv_confirm);
        final PopupWindow checkOutWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0));
        checkOutWindow.showAtLocation(myXwalk, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                // Only mode 1 retries the upload when confirmed; other values just close the
                // dialog.
                if (flog == 1) {
                    uploadXunFeiString();
                }
            }
        });
    }

    //录制完成后按配置的大小切割为多个片段
    public void splitMp3() {
        // Recursive: each call copies chunk i from offset (i - 1) * filesize into i.mp3,
        // increments i and calls itself until read returns -1. With 1048576-byte chunks and a 2.5
        // MB file, calls 1–3 write 1 MB, 1 MB and 0.5 MB, call 4 stops, and i ends at 4.
        File file = new File("/sdcard/" + i + ".mp3");//将要保存的录音片段
        // Chunk size in bytes from preferences, 1048576 when unset; the whole buffer is allocated
        // on each call.
        int filesize = PreferencesManager.getInstance().getInt("file_size", 1048576);//文件分割大小
        byte[] bytes = new byte[filesize];
        RandomAccessFile raf = null;
        FileOutputStream fos = null;
        try {
            // Mode "rw" creates an empty file if none exists, so the first read returns -1, no
            // chunk is written and i stays 1.
            raf = new RandomAccessFile("/sdcard/recorder.mp3", "rw");
            raf.seek((long) (i - 1) * filesize);
            int b = raf.read(bytes);
            if (b == -1) {
                raf.close();
                return;
            }
            fos = new FileOutputStream(file);
            // Only the b bytes read are written, so the last chunk carries no padding.
            fos.write(bytes, 0, b);
            raf.close();
            fos.close();
            i++;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes again; closing an already closed stream or file has no
            // effect.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //录制音频相关-上传部分///////////////////////////////////
    //初始化上传管道
    private void uploadXunFeiString() {
        // Connect, read and write timeouts are each 10 seconds; a new client is built for every
        // upload run.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
        uploadNextBlock();
    }

    //逐个上传片段，直到全部上传完成
    private void uploadNextBlock() {
        // Once j passes the last chunk number i - 1 the counters reset and the run ends without
        // any page callback.
        if (j > i - 1) {
            i = 1;
            j = 1;
            return;
        }
        String userid = PreferencesManager.getInstance().getString("user_id", "0");
        final File file = new File("/sdcard/" + j + ".mp3");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType MEDIA_TYPE_PNG = MediaType.parse("audio/mp3");
        RequestBody body = RequestBody.create(MEDIA_TYPE_PNG, file);
        String fileName = file.getName();
        builder.addFormDataPart("upType", "record");
        // Each chunk is sent with the file's modification time and the user id concatenated, plus
        // total = i - 1 and its 1-based index.
        builder.addFormDataPart("lastModified", String.valueOf(file.lastModified()) + userid);
        builder.addFormDataPart("total", String.valueOf(i - 1));
        builder.addFormDataPart("index", String.valueOf(j));
        builder.addFormDataPart("fileName", fileName);
        builder.addFormDataPart("data", fileName, body);
        Request request = new Request.Builder().url(Base_url_upload_file + "/block_upload/").post(builder.build()).tag(this).build();

        // Chunks are sent one at a time: the next request is queued only from the previous
        // response. OkHttp runs callbacks on its own threads, so file and WebView work is posted
        // to the UI thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes chunk files, resets both counters and reports 'error' to the
                        // page.
                        for (int n = 0; n < i; n++) {
                            File f = new File("/sdcard/" + n + ".mp3");
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        i = 1;
                        j = 1;
                        myXwalk.loadUrl("javascript:reciveUpload('error');", null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Advances on any response, whatever its HTTP status.
                j++;//每上传完成一个文件，请求数加1
                String mes = response.body().string();
                try {
                    JSONObject obj = new JSONObject(mes);
                    // An empty url means the server expects more chunks: delete this one and send
                    // the next. A non-empty url means the upload is complete: delete the remaining
                    // files, reset and pass "/" + url to reciveUpload.
                    if (obj.optString("url").isEmpty()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                uploadNextBlock();
                            }
                        });
                    } else {
                        final String finalMes = "/" + obj.optString("url");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                for (int n = 0; n < i; n++) {
                                    File f = new File("/sdcard/" + n + ".mp3");
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                                i = 1;
                                j = 1;
                                myXwalk.loadUrl("javascript:reciveUpload('" + finalMes + "');", null);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON takes the same path as a network failure.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    //检查是否打开网络权限
    public boolean checkInternetPermission() {
        // INTERNET has normal protection level and is granted at install when declared in the
        // manifest.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) == PermissionChecker.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String evt) {
        if ("refresh_shop".equals(evt)) {
            if (getActivity() != null) {
                myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=1", null);
            } else {
                myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token + "&platform=1", null);
            }
        }
    }
}
