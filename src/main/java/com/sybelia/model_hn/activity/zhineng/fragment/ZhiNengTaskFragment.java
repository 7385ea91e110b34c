/*
 * Shows a web task list for the signed-in user in a Tencent X5 WebView and turns actions sent from
 * that page into native features: video and detail screens, login and add-class routes, streamed
 * audio playback, and MP3 voice recording with chunked upload. The page calls
 * AndroidtoJs.Interactive with comma-separated action strings, and native code replies by loading
 * javascript: URLs such as playfinished, reciveUpload, window_get_token and per_resfun. Recording
 * writes one MP3 file; stopRecord cuts it into numbered chunk files, counted by i, and diGui
 * uploads them one at a time, counted by j. Each next upload starts only from the previous
 * response. The counters, the single MediaPlayer and the WebView are shared by page callbacks,
 * main-thread posts and lifecycle methods.
 */
package com.sybelia.model_hn.activity.zhineng.fragment;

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
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_hn.activity.zhineng.ZhiNengMainActivity;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.FileUtils;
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiNengTaskFragment extends BaseFragment {

    /**
     * The single WebView that serves the first load, pull-to-refresh reloads, retries and every
     * JavaScript reply.
     */
    private WebView myXwalk=null;
    /**
     * Read once in onCreateView, so later reloads keep that value even if the stored token
     * changes.
     */
    private String token="";
    private Loading_view loading_view;
    private LinearLayout layoutFail;
    /**
     * Set in onAttach and used by the bridge to start screens.
     */
    private ZhiNengMainActivity activity;
    private RefreshLayout refreshLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ZhiNengMainActivity; any other host throws ClassCastException here.
        activity = (ZhiNengMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhineng_task, container, false);
        myXwalk = (WebView) view.findViewById(R.id.webview_lesson);
        layoutFail = view.findViewById(R.id.layout_fail);
        Button btnReload = view.findViewById(R.id.btn_reload);
        refreshLayout = view.findViewById(R.id.refresh);
        // With no stored token, the list URL carries tbkt_token=0.
        token = PreferencesManager.getInstance().getString("tbkt_token", "0");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if(getActivity()!=null){
                    String version = Util.getAppVersion(getActivity());
                    // The v parameter is the current time in milliseconds, so each load gets a new
                    // URL and a cached copy is not reused. app_version is added only while an
                    // activity is attached.
                    myXwalk.loadUrl("https://task-host.example/tea/task/list?tbkt_token="+token+"&app_version="+version+"&platform=1&v="+System.currentTimeMillis(),null);
                }else{
                    // Same URL without app_version, because the version lookup needs an activity.
                    myXwalk.loadUrl("https://task-host.example/tea/task/list?tbkt_token="+token+"&platform=1&v="+System.currentTimeMillis(),null);
                }
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));//设置 Header 为经典样式
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadmore(false);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fail layout is hidden before the rebuild. A second initCrosswalk call
                // applies the settings again, shows a new loading dialog and reloads the list.
                layoutFail.setVisibility(View.GONE);
                initCrosswalk(myXwalk);
            }
        });
        initCrosswalk(myXwalk);
        return view;
    }

    /**
     * Sets up the WebView, then loads the task list. It runs at view creation and on each retry.
     * Each run replaces loading_view, so onPageFinished dismisses the newest dialog.
     */
    private void initCrosswalk(WebView myXwalk) {
        //创建loading进度条
        loading_view = new Loading_view(getActivity(), R.style.CustomDialog);
        loading_view.show();
        //设置配置信息
        WebSettings settings = myXwalk.getSettings();
        // JavaScript is required because the page talks to native code only through the appobject
        // interface added below.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);//不支持缩放

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Uses the platform WebSettings constant for mixed content; the value is passed on to
            // the X5 settings only on API 21 and above.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBlockNetworkImage(false);//解决图片不显示

        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(1);

        // A fixed 100 percent text zoom keeps page text at the size the page sets, whatever the
        // system font scale.
        settings.setTextZoom(100);
        myXwalk.setBackgroundColor(Color.WHITE);
        //设置硬件加速
        myXwalk.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //设置JS交互接口
        myXwalk.addJavascriptInterface(new AndroidtoJs(), "appobject");

        IX5WebViewExtension ix5 = myXwalk.getX5WebViewExtension();
        // The X5 extension can be null, so the scroll-bar setting is applied only when it is
        // present.
        if (ix5 != null) {
            //滚动条不自动隐藏
            ix5.setScrollBarFadingEnabled(false);
        }

        //设置自定义的WebChromeClient
        myXwalk.setWebChromeClient(new WebChromeClient() {

            // Only passes progress to the base class; the loading dialog is closed in
            // onPageFinished instead.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });

        myXwalk.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including links followed inside the WebView, so
                // the dialog never stays open after a load.
                loading_view.dismiss();
                if(refreshLayout.isRefreshing()){
                    // Ends the refresh animation only when a pull-to-refresh started this load.
                    refreshLayout.finishRefresh();
                }
                if (getActivity() != null) {
                    // Connectivity is checked after the load. When offline, the retry layout
                    // appears 2000 ms later through a Handler on the calling thread's looper.
                    if (NetworkStatueUtil.isConnectInternet(getActivity())) {
                        layoutFail.setVisibility(View.GONE);
                    } else {
                        new Handler(){
                            public void handleMessage(Message msg){
                                layoutFail.setVisibility(View.VISIBLE);
                            };
                        }.sendEmptyMessageDelayed(0,2000);//两秒钟后执行

                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs whose host equals the task host stay in this WebView. Any other URL
                // goes to the system through ACTION_VIEW, and if no app can open it the exception
                // is only logged. Returning true means the WebView never navigates by itself.
                if ("task-host.example".equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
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
                // Cancelling means a page with a certificate error is not loaded.
                sslErrorHandler.cancel();
            }
        });
        //禁止浏览器长按弹框
        myXwalk.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming the long press stops the WebView's own long-press menu.
                return true;
            }
        });
        // Builds the same URL as onRefresh, with the same rule for adding app_version.
        if (getActivity() != null) {
            String version = Util.getAppVersion(getActivity());
            myXwalk.loadUrl("https://task-host.example/tea/task/list?tbkt_token="+token+"&app_version="+version+"&platform=1&v="+System.currentTimeMillis(),null);
        }else{
            myXwalk.loadUrl("https://task-host.example/tea/task/list?tbkt_token="+token+"&platform=1&v="+System.currentTimeMillis(),null);
        }
    }


    /**
     * Exposed to the page as appobject. Interactive checks the action against each branch in turn
     * and runs the first match. Most branches use contains, but the record actions need an exact
     * match. For actions with a payload, the text after the first comma is the argument.
     */
    public class AndroidtoJs {
        //前端js调用android的方法的标记，用于跳转
        @JavascriptInterface
        public void Interactive(String action) {
            LogUtils.showLog("前端调用方法标记----" + action);
            if (action.contains("ys_video")) {
                // Example: "ys_video,a.mp4" has its comma at index 8, so video is "a.mp4". Without
                // a comma, indexOf gives -1 and the whole action string is used.
                String video = action.substring(action.indexOf(",") + 1, action.length());
                Intent intent = new Intent();
                intent.putExtra("video_url", video);
                intent.setClass(activity, VideoPlayActivity.class);
                activity.startActivity(intent);
            }else  if(action.equals("ys_nouser")){//如果token过期
                // An expired token opens the login route first, then closes every activity that
                // AppManager tracks.
                ARouter.getInstance().build("/app/login").navigation();
                AppManager.getAppManager().finishAllActivity();
            }
            else if (action.contains("ys_start_audio,")){//开始播放
                String path= action.substring(action.indexOf(",") + 1, action.length());
                // initAudio makes sure a player exists and sets its listeners. playAudio then
                // loads the path, and the prepared listener starts playback.
                initAudio();
                playAudio(path);
            }
            else if(action.contains("ys_pause_audio")){
                if (musicPlayer!=null) {
                    musicPlayer.pause();
                }
            }else if(action.contains("ys_goon_audio")){
                if (musicPlayer!=null){
                    // Resumes after ys_pause_audio, or starts a player that is already prepared.
                    musicPlayer.start();
                }
            }else if(action.contains("ys_stop_audio")){
                if (musicPlayer!=null){
                    musicPlayer.stop();
                    // The released player is replaced with a new idle one, so later pause and
                    // resume calls still find an object. Its listeners are set only by the next
                    // ys_start_audio.
                    musicPlayer.release();
                    musicPlayer=new MediaPlayer();
                }
            }
            else if(action.contains("ys_detail,")){
                String url= action.substring(action.indexOf(",") + 1, action.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", url);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            }
            else if(action.contains("ys_sc_detail,")){
                String url= action.substring(action.indexOf(",") + 1, action.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", url);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            }else if(action.contains("ys_get_token")){
                // The token is read again from preferences, with an empty default, rather than
                // taken from the field. loadUrl is posted to the UI thread because bridge calls
                // can arrive off the main thread.
                String tokenData=PreferencesManager.getInstance().getString("tbkt_token", "");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is placed inside single quotes as the string argument of
                        // window_get_token.
                        myXwalk.loadUrl("javascript:window_get_token('"+tokenData+"');",null);
                    }
                });
            }else if(action.contains("ys_no_class")){//该用户没有班级
                ARouter.getInstance().build("/app/addClass").withString("noClass","noClass").navigation();
            }else if("ys_start_record".equals(action)){//开始录音
                startRecord();
            }
            else if("ys_pause_record".equals(action)){//暂停录音
                pauseRecord();
            }
            else if(action.contains("ys_openbrowser")){//打开浏览器
                // Only the text between the first and second commas becomes the URL.
                String[] split = action.split(",");
                String url=split[1];
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
            else if("ys_stop_record".equals(action)){//结束录音
                stopRecord();
            }else if(action.contains("ys_per,1")){//获取权限 1录音
                // Both permission actions answer the page at once by calling per_resfun on the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()",null);
                    }
                });
            }else if(action.contains("ys_per,2")){//获取权限 2录像
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()",null);
                    }
                });
            }
        }
    }

    //-----------------------------------------浏览器播放音频S------------------------------------------------

    private MediaPlayer musicPlayer;
    /**
     * Bound to the main looper, so player and network callbacks can run WebView calls on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Marks a pause made by onStop, so onResume restarts only that audio and not audio the page
     * paused itself.
     */
    private boolean pausedByStop = false;

    /**
     * Creates the player only once, but sets both listeners on every call, replacing earlier ones.
     */
    private void initAudio() {
        // 播放网络音频
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (musicPlayer!=null) {
                    // Stops the finished player, then tells the page on the main thread through
                    // playfinished.
                    musicPlayer.stop();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            myXwalk.loadUrl("javascript:playfinished();", null);
                        }
                    });
                }
            }
        });
    }
    /**
     * reset puts the player back to idle, so a new source can be set even during playback.
     * prepare() blocks until the source is ready, and the onPrepared listener then starts it. The
     * Referer header goes with the media request.
     */
    private void playAudio(String path) {
        try {
            musicPlayer.reset();
            Uri uri = Uri.parse(path);
            HashMap<String,String> headerMap=new HashMap<>();
            headerMap.put("Referer","https://referer-host.example");
            musicPlayer.setDataSource(getActivity(),uri,headerMap);
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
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
        // Only audio that is actually playing is paused and flagged, so stopping the app does not
        // start audio that was idle.
        if (musicPlayer!=null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            pausedByStop = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer!=null && pausedByStop) {
            pausedByStop = false;
            musicPlayer.start();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicPlayer!=null) {
            musicPlayer.stop();
            // After release the field is nulled, and every audio action checks for null first.
            musicPlayer.release();
            musicPlayer=null;
        }
    }
    /**
     * Created in an instance initializer when the fragment is constructed. Every recording goes to
     * the same recorder.mp3 in the external storage root.
     */
    private MP3Recorder mRecorder = null;
    {
        mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));
    }
    /**
     * i is the number of the next chunk splitMp3 will write, so after a split i-1 is the chunk
     * count. j is the next chunk to upload. Both start at 1 and go back to 1 when an upload chain
     * ends.
     */
    private int i=1;
    private int j=1;

    //开始录音
    private void startRecord(){
        try {
            // Only a state of 1 lets recording start; any other value shows the microphone dialog
            // and records nothing.
            if (PermissionUtil.getRecordState() != 1) {
                PermissionPopUtil.showMICPermissionDialog(getActivity());
                return;
            }
            // Clears a pause flag left by ys_pause_record before starting.
            mRecorder.setPause(false);
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //暂停并续录
    private void pauseRecord(){
        // Only sets the recorder's pause flag; startRecord clears it again.
        mRecorder.setPause(true);
    }

    //结束录音
    private void stopRecord(){
        // The recorder is stopped first so the file is complete before it is cut into chunks.
        mRecorder.stop();
        /**录入分离参数S*/
        splitMp3();
        /**录入分离参数E*/
        if(!checkInternetPermission()){
            showPopWindow(1);
            return;
        }
        if(NetworkStatueUtil.isConnectInternet(getActivity())){
            uploadXunFeiString();
        }else{
            showPopWindow(1);
        }
    }

    //权限弹出框
    private void showPopWindow(int flog) {
        // The layout depends on connectivity when the popup opens: offline shows the bad-network
        // layout, and online shows the permission layout.
        View popView;
        if(!NetworkStatueUtil.isConnectInternet(getActivity())){//没网络
            popView = View.inflate(getActivity(), R.layout.pop_netbad, null);
        }else{//没网络权限
            popView = View.inflate(getActivity(), R.layout.pop_netperm, null);
        }
        TextView tvConfirm = (TextView) popView.findViewById(R.id.tv_confirm);
        // Full screen and focusable, with a transparent background so the layout sets the look.
        final PopupWindow checkOutWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkOutWindow.showAtLocation(tvConfirm, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                // With flog 1, confirming also starts the upload; any other value only dismisses.
                if(flog==1){
                    uploadXunFeiString();
                }
            }
        });
    }

    /**
     * 录音分离
     */
    public void splitMp3() {
        // Each call copies one block of recorder.mp3 into /sdcard/<i>.mp3 and calls itself for the
        // next block. Example with the 1048576-byte default and a 2621440-byte recording: blocks
        // start at 0, 1048576 and 2097152, the last read returns 524288 bytes, and the fourth call
        // at 3145728 reads -1 and returns, leaving i at 4 with three chunks.
        File file = new File("/sdcard/" + i + ".mp3");
        // The block size comes from preferences, so chunk size can be changed without a code
        // change.
        int file_size=PreferencesManager.getInstance().getInt("file_size",1048576);//默认1M

        byte[] bt = new byte[file_size];
        RandomAccessFile randomFile = null;
        FileOutputStream out = null;
        try {
            randomFile = new RandomAccessFile("/sdcard/recorder.mp3", "rw");
            // Byte offset of block i, counting from block 1 at offset 0.
            long playpos = file_size * (i - 1);
            randomFile.seek(playpos);
            int read = randomFile.read(bt);
            if (read == -1) {
                return;
            } else { //将文件写入
                out = new FileOutputStream(file);
                out.write(bt, 0, read);
                // Both streams are closed before the next call, so open handles do not pile up
                // across calls; the finally block closes them again quietly.
                randomFile.close();
                out.close();
                i++;
                splitMp3();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(randomFile);
            FileUtils.closeQuietly(out);
        }
    }


    /**
     * 开始上传录音切片
     */
    OkHttpClient mOkHttpClient ;
    /**
     * Builds a client with 10-second connect, read and write timeouts for this upload, then starts
     * the chain at chunk j.
     */
    private void uploadXunFeiString() {
        mOkHttpClient = new OkHttpClient.Builder()
                //设置连接超时
                .connectTimeout(10, TimeUnit.SECONDS)
                //设置读取超时
                .readTimeout(10, TimeUnit.SECONDS)
                //设置写入超时
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        diGui();
    }

    /**
     * 递归上传
     */
    private void diGui() {
        // Stops once j passes the last chunk. With no chunks, i is 1 and nothing is sent.
        if(j>(i-1)){
            return;
        }
        String user_id=PreferencesManager.getInstance().getString("user_id", "0");
        File file= new File("/sdcard/" + j + ".mp3");
        MultipartBody.Builder builder = new MultipartBody.Builder().
                setType(MultipartBody.FORM);
        // The whole chunk file is the request body, sent as audio/mp3.
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
        String fileName=file.getName();
        builder.addFormDataPart("upType","record");
        // The file's modification time in milliseconds is joined directly to the user id; for
        // example, 123 and "42" give "12342".
        builder.addFormDataPart("lastModified",String.valueOf(file.lastModified())+user_id);
        // total is the chunk count i-1, and index is the 1-based number of this chunk.
        builder.addFormDataPart("total", String.valueOf(i-1));
        builder.addFormDataPart("index",String.valueOf(j));
        builder.addFormDataPart("fileName",fileName);
        builder.addFormDataPart("data",fileName,fileBody);
        // Posted to Base_url_upload_file plus "/block_upload/" and tagged with this fragment.
        Request request = new Request.Builder().
                url(Base_url_upload_file + "/block_upload/").post(builder.build())
                .tag(this).build();
        //发送post请求
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            //请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                // On the main thread, any failure deletes the chunk files numbered 0 to i-1,
                // resets both counters and tells the page 'error'.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int k = 0; k < i;k++){
                            File file = new File("/sdcard/" + k + ".mp3");
                            if (file.exists()){
                                file.delete();
                            }
                        }
                        i=1;
                        j=1;
                        myXwalk.loadUrl("javascript:reciveUpload('error');",null);
                    }
                });
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // j moves to the next chunk before the body is read, so the next diGui call sends
                // the following file.
                j++;
                //获得返回数据
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String url = jsonObject.optString("url");
                    // optString gives "" when url is missing or empty. In that case this chunk is
                    // deleted and the next one is uploaded.
                    if (url.isEmpty()){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                //继续上传
                                diGui();
                            }
                        });
                    }else{
                        // A non-empty url ends the chain; for example, "a/b.mp3" becomes
                        // "/a/b.mp3" before it is passed to reciveUpload.
                        String finalMes="/"+url;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                // Deletes any chunk files left, then resets the counters so the
                                // next recording numbers from 1.
                                for(int k=0;k<i;k++){
                                    File file = new File("/sdcard/" + k + ".mp3");
                                    if(file.exists()){
                                        file.delete();
                                    }
                                }
                                i=1;
                                j=1;
                                myXwalk.loadUrl("javascript:reciveUpload('"+finalMes+"');",null);
                            }
                        });
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON goes down the failure path: chunks are
                    // deleted, counters reset, and the page gets 'error'.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
    /**
     * 网络权限检测
     *
     * @return true表示有网络权限
     */
    public boolean checkInternetPermission() {
        // INTERNET is an install-time permission, so this reports whether the app was granted it.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
}
