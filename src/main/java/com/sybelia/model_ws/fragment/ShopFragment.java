/*
 * Hosts the shop gift page in an X5 WebView and turns string messages that the page sends through
 * the "appobject" JavaScript bridge into native actions: full-screen video, audio playback, detail
 * pages, login or class-creation routing, handing over the token, and MP3 recording. A stopped
 * recording is cut into numbered part files, which are then posted one at a time, each from the
 * previous request's callback. The counters i and j carry state across that sequence, and the
 * order is always stopRecord, then splitMp3, then uploadXunFeiString, then diGui. Results go back
 * to the page through javascript: URLs loaded on the UI thread.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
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
import java.util.Map;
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
     * Single WebView used for every page load and every javascript: callback into the page.
     */
    private WebView myXwalk = null;
    private MainWsActivity activity;
    /**
     * Read once in onCreateView with a default of "0", then reused by every gift-page URL;
     * refreshes and onEvent do not re-read it.
     */
    private String token = "";
    private LinearLayout layoutFail;
    private MediaPlayer musicPlayer;//播放音频
    /**
     * Set only when onStop pauses playing audio, so onResume restarts just what the fragment
     * itself paused; ys_stop_audio clears it.
     */
    private boolean resumeAudio = false;
    private MP3Recorder mRecorder;//录音
    /**
     * Rebuilt on every upload start, so each part of one upload run shares the same client.
     */
    OkHttpClient mOkHttpClient;//上传文件
    private Loading_view loading_view;//加载框
    private RefreshLayout refreshLayout;//下拉刷新


    public ShopFragment() {
        // The recorder writes to recorder.mp3 in the external storage root, which is the same path
        // splitMp3 later reads.
        mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainWsActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (MainWsActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop_ws, container, false);
        myXwalk = (WebView) rootView.findViewById(R.id.webview_shop);
        layoutFail = rootView.findViewById(R.id.layout_fail);
        Button btn_reload = rootView.findViewById(R.id.btn_reload);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh);
        token = PreferencesManager.getInstance().getString("tbkt_token","0");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (getActivity() != null) {
                    // Pull-to-refresh reloads the gift page; app_version is only appended while
                    // attached, because getting it needs the activity.
                    myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token+"&app_version="+ Util.getAppVersion(getActivity())+ "&platform=1", null);
                }else {
                    myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token+"&platform=1", null);
                }

            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setEnableLoadmore(false);
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure panel is hidden first so the reload runs behind a clean view.
                layoutFail.setVisibility(View.GONE);
                initWebView(myXwalk);
            }
        });

        initWebView(myXwalk);
        return rootView;
    }

    //加载webview
    public void initWebView(WebView mWebView) {
        // A fresh loading dialog is made on each init; onPageFinished dismisses whichever one is
        // current.
        loading_view = new Loading_view(getActivity(),R.style.CustomDialog);//加载效果
        loading_view.show();
        //加载需要显示的网页
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true); //设置支持JS，否则网页基本上不能看了
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP sub-resources, on API 21 and later only.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSetting.setBlockNetworkImage(false);
        webSetting.setDefaultFontSize(16);
        webSetting.setMinimumFontSize(1);
        webSetting.setTextZoom(100);
        mWebView.setBackgroundColor(Color.WHITE);

        // The page calls appobject.Interactive(msg); every native action in AndroidtoJs starts
        // from that single entry point.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "appobject");//让JavaScript可以调用java中的方法

        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                LogUtils.showLog(url);
                // Every finished load, whether first, reload or refresh, closes the dialog and
                // ends any pull-to-refresh animation.
                loading_view.dismiss();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                  if (getActivity() != null) {
                      // Connectivity is checked after each load; when offline, the failure panel
                      // appears only after a 2000 ms delay on a Handler bound to the current
                      // thread's looper.
                      if(NetworkStatueUtil.isConnectInternet(getActivity())){
                          layoutFail.setVisibility(View.GONE);
                      }else {
                          Handler handler = new Handler() {
                              public void handleMessage(Message msg) {
                                  layoutFail.setVisibility(View.VISIBLE);
                              }
                          };
                          handler.sendEmptyMessageDelayed(0,2000);
                      }

                  }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs whose host matches Base_url_shop stay in this WebView; other URLs go
                // to an external ACTION_VIEW. A missing handler is logged, and the link is dropped
                // when the fragment is detached. Returning true keeps the WebView from loading the
                // URL by itself.
                if (isShopPage(url)) {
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
                // Any SSL error cancels the load, so a page with a certificate problem stays
                // unloaded.
                sslErrorHandler.cancel();
            }
        });
        //webview点击屏蔽复制粘贴效果
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Consuming the long-press keeps the text selection and copy menu from appearing.
                return true;
            }
        });
        if (getActivity() != null) {
            // The first load uses the same URL shape as refresh and onEvent.
            myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token+"&app_version="+ Util.getAppVersion(getActivity())+ "&platform=1", null);
        }else {
            myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token +"&platform=1", null);
        }

    }
    //播放音频
    private void initAudio(){
        // The player is reused when it exists, but both listeners are attached again on each call.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts in the prepared callback, not in playAudio.
                mp.start();
            }
        });
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (musicPlayer != null) {
                    // After completion the page is told through playfinished() so it can update
                    // its controls.
                    musicPlayer.stop();
                    myXwalk.loadUrl("javascript:playfinished();", null);
                }
            }
        });
    }

    private void playAudio(String url) {
        try {
            // reset returns the player to idle, so a new source can be set even while an earlier
            // clip plays.
            musicPlayer.reset();
            Uri uri = Uri.parse(url);
            Map<String, String> headers = new HashMap<>();
            // Some audio sources need a Referer, so it is sent as a request header.
            headers.put("Referer", "https://audio.example");//部分音频需要设置Referer
            musicPlayer.setDataSource(getActivity(), uri, headers);
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure the page still receives playfinished(); the call is posted to the
            // UI thread because WebView calls must run there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myXwalk.loadUrl("javascript:playfinished();", null);
                }
            });
        }
    }
   //页面不可见时暂停播放
    @Override
    public void onStop() {
        super.onStop();
        // Only audio that is actually playing is paused and marked for resume; paused or stopped
        // audio stays as it is.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            resumeAudio = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is guarded because onResume runs many times during the fragment's life.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (musicPlayer != null && resumeAudio) {
            resumeAudio = false;
            musicPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the player makes every later null check skip it until initAudio
        // makes a new one.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    //js调用本地方法传递给前端的值
    public class AndroidtoJs {
        @JavascriptInterface
        public void Interactive(String msg) {
            LogUtils.showLog("前端调用方法标记----" + msg);
            if (msg.contains("ys_video")) {
                String url = msg.substring(msg.indexOf(",") + 1, msg.length());
                Intent intent = new Intent();
                intent.putExtra("video_url", url);
                intent.setClass(activity, VideoAllScreenActivity.class);
                activity.startActivity(intent);
            }
            else if (msg.equals("ys_nouser")) {
                // Needs an exact match; it closes every activity tracked by AppManager, then
                // routes to the login page.
                AppManager.getAppManager().finishAllActivity();
                ARouter.getInstance().build("/app/login").navigation();
            }
            else if (msg.contains("ys_start_audio,")) {//播放音频
                String url = msg.substring(msg.indexOf(",") + 1, msg.length());
                // initAudio must run before playAudio so the player exists and its listeners are
                // set.
                initAudio();
                playAudio(url);
            } else if (msg.contains("ys_pause_audio")) {
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            } else if (msg.contains("ys_goon_audio")) {
                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            } else if (msg.contains("ys_stop_audio")) {
                if (musicPlayer != null) {
                    // Stopping releases the player and puts a fresh one in its place, so pause and
                    // resume messages never reach a released instance.
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = new MediaPlayer();
                    resumeAudio = false;
                }
            } else if (msg.contains("ys_openbrowser")) {//打开浏览器
                // Only the second comma-separated field is used: "ys_openbrowser,a,b" opens "a". A
                // message without a comma throws ArrayIndexOutOfBoundsException.
                String url = msg.split(",")[1];
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } else if (msg.contains("ys_kj_detail,")) {//课件详情
                // Course-detail and favourite-detail messages both open WebDetailActivity, with
                // the text after the first comma as detail_url.
                String detail_url = msg.substring(msg.indexOf(",") + 1, msg.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", detail_url);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            } else if (msg.contains("ys_sc_detail,")) {//收藏详情查看
                String detail_url = msg.substring(msg.indexOf(",") + 1, msg.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", detail_url);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            }else if(msg.contains("ys_get_token")){//获取token传递到前端
                // Read again here with an empty default, unlike the field, which defaults to "0".
                String data = PreferencesManager.getInstance().getString("tbkt_token","");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is handed only to a page whose current host is the shop host;
                        // it is read on the UI thread, where getUrl must be called.
                        if (!isShopPage(myXwalk.getUrl())) {
                            return;
                        }
                        myXwalk.loadUrl("javascript:" + "window_get_token('" + data + "');", null);
                    }
                });
            }else if(msg.contains("ys_no_class")){//直接到创建班级页面
                ARouter.getInstance().build("/app/addClass").withString("noClass","noClass").navigation();
            }
            else if ("ys_start_record".equals(msg)) {//开始录音
                startRecord();
            } else if ("ys_pause_record".equals(msg)) {//暂停录音
                pauseRecord();
            } else if ("ys_stop_record".equals(msg)) {//上传录音文件到服务器
                stopRecord();
            } else if (msg.contains("ys_per,1")) {
                // ys_per,1 and ys_per,2 get the same reply, per_resfun(), with no permission
                // check.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()", null);
                    }
                });
            } else if (msg.contains("ys_per,2")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()", null);
                    }
                });
            }
        }
    }


    private void startRecord() {
        try {
            // A state other than 1 is treated as a denied microphone and shows the permission
            // dialog instead of recording.
            int res = PermissionUtil.getRecordState();
            if(res!=1) {
                //禁止
                PermissionPopUtil.showMICPermissionDialog(getActivity());
            }else {
                // Clearing the pause flag before start makes a recording that was paused begin
                // writing again.
                mRecorder.setPause(false);
                mRecorder.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseRecord() {
        // Only sets the pause flag; the recorder keeps its file open until stopRecord.
        mRecorder.setPause(true);
    }

    private void stopRecord() {
        // The recorder is stopped before splitting, so splitMp3 reads a finished file.
        mRecorder.stop();
        splitMp3();
        // Without INTERNET permission, or when offline, the popup is shown; its confirm button
        // starts the upload.
        boolean flog = checkInternetPermission();
        if (!flog) {//没有网络权限
            showPopWindow(1);
        } else {
            if (NetworkStatueUtil.isConnectInternet(getActivity())) {
                uploadXunFeiString();
            } else {
                showPopWindow(1);
            }
        }
    }

    //没有权限弹出设置权限弹窗
    private void showPopWindow(final int flog) {
        // When called off the main thread, the method reposts itself to the UI thread and returns,
        // so the rest always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopWindow(flog);
                }
            });
            return;
        }
        View view = null;
        // The layout is picked by connectivity at display time: the bad-network panel when
        // offline, otherwise the permission panel.
        if (!NetworkStatueUtil.isConnectInternet(getActivity())) {
            view = View.inflate(getActivity(), R.layout.pop_netbad, null);
        } else {
            view = View.inflate(getActivity(), R.layout.pop_netperm, null);
        }
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // A focusable full-screen window with a transparent background catches all touches until
        // it is dismissed.
        final PopupWindow checkOutWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        checkOutWindow.showAtLocation(myXwalk, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        //刷新状态
        checkOutWindow.update();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                // Only flag 1 starts an upload on confirm; other values just close the window.
                if (flog == 1) {//上传文件
                    uploadXunFeiString();
                }
            }
        });
    }

     /**
      * i is the next part number to write, so once splitting is done, parts 1 to i-1 exist and i-1
      * is the total. j is the next part number to upload. Both go back to 1 when an upload run
      * finishes or fails.
      */
     private int i = 1;
     private int j = 1;

    //按大小分隔录音文件
    public void splitMp3() {
        File Secondfile = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");
        // Slice size comes from the "file_size" preference and falls back to 1 MiB; the whole
        // buffer is allocated on each call.
        int partLen = PreferencesManager.getInstance().getInt("file_size", 1 * 1024 * 1024);
        byte[] input = new byte[partLen];
        RandomAccessFile fos = null;
        FileOutputStream out = null;
        try {
            fos = new RandomAccessFile(Environment.getExternalStorageDirectory() + "/recorder.mp3", "rw");
            // The offset is computed in int arithmetic as (i-1) times partLen.
            fos.seek((i - 1) * partLen);
            int len = fos.read(input);
            // End of file stops the recursion; an empty recorder.mp3 writes no parts and leaves i
            // at 1, so diGui then sends nothing.
            if (len == -1) {
                fos.close();
                return;
            }
            out = new FileOutputStream(Secondfile);
            // Only len bytes are written, so a short final slice does not carry stale buffer
            // bytes.
            out.write(input, 0, len);
            fos.close();
            // Both streams are closed before recursing, so deep recursion does not pile up open
            // handles; closing them again in finally has no effect.
            out.close();
            i += 1;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 分段上传文件
     */
    private void uploadXunFeiString() {
        // Connect, read and write timeouts are all 10 seconds.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        diGui();
    }

    /**
     * Uploads part j asynchronously; the response callback calls diGui again for the next part, so
     * parts go strictly one after another. It returns at once when j passes i-1.
     */
    private void diGui(){
        if(j > i-1){
            return;
        }
        String user_id = PreferencesManager.getInstance().getString("user_id", "0");
        final File blockFile = new File(Environment.getExternalStorageDirectory() + "/" + j + ".mp3");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("audio/mp3"), blockFile);
        String fileName = blockFile.getName();

        builder.addFormDataPart("upType", "record");
        // The file's modification time with user_id appended is sent as the lastModified field.
        builder.addFormDataPart("lastModified", String.valueOf(blockFile.lastModified()) + user_id);
        // total is i-1 and index is the 1-based j: part 2 of 3 sends total "3", index "2".
        builder.addFormDataPart("total", String.valueOf(i - 1));
        builder.addFormDataPart("index", String.valueOf(j));
        builder.addFormDataPart("fileName", fileName);

        builder.addFormDataPart("data", fileName, body);
        Request request = new Request.Builder().url(Base_url_upload_file + "/block_upload/")
                .post(builder.build()).tag(this).build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request deletes the part files 0.mp3 through (i-1).mp3, resets
                        // both counters and sends 'error' to reciveUpload.
                        for (int i = 0; i < ShopFragment.this.i; i++) {
                            File Secondfile = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");
                            if (Secondfile.exists()) {
                                Secondfile.delete();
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
                // j is increased before the body is parsed, so the next diGui call sends the
                // following part.
                j++;
                // string() reads and closes the response body.
                String result = response.body().string();
                try {
                    JSONObject rootObject = new JSONObject(result);
                    String url = rootObject.optString("url");
                    // optString returns "" when "url" is absent, so an empty or missing url is
                    // handled as a part acknowledgement: the sent part is deleted and the next one
                    // is uploaded.
                    if(url.isEmpty()){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blockFile.delete();
                                diGui();
                            }
                        });
                        return;
                    }
                    // A non-empty url ends the run. For "a/b.mp3" the page gets
                    // reciveUpload('/a/b.mp3'), after every part file is deleted and the counters
                    // are reset.
                    final String finalMes = "/" + url;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            blockFile.delete();
                            for (int i = 0; i < ShopFragment.this.i; i++) {
                                File Secondfile = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");
                                if (Secondfile.exists()) {
                                    Secondfile.delete();
                                }
                            }
                            i = 1;
                            j = 1;
                            myXwalk.loadUrl("javascript:reciveUpload('" + finalMes + "');", null);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON takes the same cleanup and 'error' path as a network
                    // failure.
                    onFailure(call, new IOException(e));
                }

            }
        });
    }

    private boolean isShopPage(String url) {
        // A null URL or base URL counts as not a shop page.
        if (url == null || Base_url_shop == null) {
            return false;
        }
        // Only hosts are compared, ignoring case, so scheme, port and path do not matter; a URL
        // without a host, such as about:blank, never matches.
        String host = Uri.parse(url).getHost();
        String shopHost = Uri.parse(Base_url_shop).getHost();
        return host != null && host.equalsIgnoreCase(shopHost);
    }

    public boolean checkInternetPermission() {
        // Returns true only when the INTERNET permission is granted to the app.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Runs on the main thread; only the "refresh_shop" string reloads the gift page, and any other
     * string posted on the bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final String data) {
        if ("refresh_shop".equals(data)) {
            if (getActivity() != null) {
                myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token+"&app_version="+ Util.getAppVersion(getActivity())+ "&platform=1", null);
            }else {
                myXwalk.loadUrl(Base_url_shop + "/gift?tbkt_token=" + token+"&platform=1", null);
            }

        }
    }
}
