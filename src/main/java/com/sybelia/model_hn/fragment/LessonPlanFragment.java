/*
 * Shows the lesson-plan web pages in an X5 WebView and acts on string commands the page sends
 * through the "appobject" JavaScript bridge. Those commands drive a MediaPlayer for audio, open
 * video and detail screens or the browser, hand the stored token back to the page, and control an
 * MP3Recorder. Stopping a recording runs a fixed sequence: splitMp3 cuts recorder.mp3 into
 * numbered chunk files, then uploadXunFeiString and diGui post the chunks one at a time, sharing
 * chunkCount and uploadIndex, and report the result through the page's reciveUpload.
 * Pull-to-refresh and the reload button reload the course list, and lifecycle callbacks pause,
 * resume and release the player.
 */
package com.sybelia.model_hn.fragment;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教案详情
 */

public class LessonPlanFragment extends BaseFragment {

    /**
     * Every call back into the page (playfinished, window_get_token, per_resfun, reciveUpload)
     * goes through loadUrl on this view.
     */
    private WebView myXwalk = null;
    /**
     * The host cast in onAttach; the bridge and upload callbacks use it to start screens and to
     * post work to the UI thread.
     */
    private MainHnActivity activity;
    /**
     * A new dialog is created and shown on every initCrosswalk call, and onPageFinished dismisses
     * it.
     */
    private Loading_view loading_view;
    private LinearLayout layoutFail;
    /**
     * Read in onCreateView with a default of "0" and put into every course-list URL; ys_get_token
     * reads the preference again with an empty default instead.
     */
    private String token = "";
    private MediaPlayer musicPlayer;					//语音播放器
    /**
     * Set in onStop only when the player was playing, then consumed and cleared in onResume, so
     * playback restarts only if the stop interrupted it; ys_stop_audio also clears it.
     */
    private boolean resumeAudio = false;
    private RefreshLayout refreshLayout;    //刷新布局
    /**
     * Records into recorder.mp3 at the external storage root; splitMp3 reads that same path back,
     * so the two file names must stay in step.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));
    /**
     * Once splitting ends this is one past the last chunk written, so a recording cut into 3
     * chunks leaves it at 4 and the chunk total is chunkCount - 1.
     */
    private int chunkCount = 1;				//文件分割份数索引
    /**
     * Both counters go back to 1 when an upload run ends, whether it succeeds or fails.
     */
    private int uploadIndex = 1;			//上传文件次数
    /**
     * Rebuilt by each uploadXunFeiString call and then shared by the chained diGui calls.
     */
    OkHttpClient mOkHttpClient;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainHnActivity makes this cast throw ClassCastException.
        activity = (MainHnActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_plan, container, false);
        myXwalk = view.findViewById(R.id.webview_lesson);
        layoutFail = view.findViewById(R.id.layout_fail);
        Button btnReload = view.findViewById(R.id.btn_reload);
        refreshLayout = view.findViewById(R.id.refresh);
        token = PreferencesManager.getInstance().getString("tbkt_token", "0");
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // app_version is added only while the fragment still has an activity to read it
                // from; the v timestamp makes each refresh URL differ, so the list is fetched
                // again.
                if (getActivity() != null)
                    myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=1&v=" + System.currentTimeMillis(), null);
                else
                    myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&platform=1&v=" + System.currentTimeMillis(), null);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setEnableLoadmore(false); //禁止上拉刷新更多
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutFail.setVisibility(View.GONE);
                // Re-running initCrosswalk shows a new loading dialog, reapplies settings, clients
                // and the bridge, and reloads the list.
                initCrosswalk(myXwalk);
            }
        });
        initCrosswalk(myXwalk);
        return view;
    }

    private void initCrosswalk(WebView crossWalk) {
        loading_view = new Loading_view(getActivity(), R.style.CustomDialog);
        loading_view.show();
        WebSettings settings = crossWalk.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);            //设置H5页面支持JS
        settings.setSupportZoom(false);                //设置不支持缩放
        settings.setUseWideViewPort(true);            //特定属性，让内容适应webview的宽和高
        settings.setLoadWithOverviewMode(true);        //特定属性，大视图模式加载页面
        settings.setAppCacheEnabled(true);             //开启应用缓存支持
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(2);
        }
        settings.setBlockNetworkImage(false);          //加载时不阻止网络图片
        settings.setDefaultFontSize(16);               //设置默认字体大小
        settings.setMinimumFontSize(1);                //设置页面可缩小到最小字体的大小
        settings.setTextZoom(100);                     //设置文本缩放百分比
        crossWalk.setBackgroundColor(Color.WHITE);

        crossWalk.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // The page reaches AndroidtoJs as window.appobject, and its Interactive method is the
        // single entry point for every command.
        crossWalk.addJavascriptInterface(new AndroidtoJs(), "appobject");
        IX5WebViewExtension ix5 = crossWalk.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        crossWalk.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);

            }
        });
        crossWalk.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Links on the same host as Base_url_lesson_plan stay in this view and any other
                // link goes to an external app; returning true in both cases stops the view from
                // navigating on its own. If no app can handle a link, the exception is printed and
                // nothing opens.
                if (isLessonPlanPage(s)) {
                    webView.loadUrl(s);
                } else if (getActivity() != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Dismisses the dialog shown by initCrosswalk and ends the pull-to-refresh spinner
                // if this load came from one.
                loading_view.dismiss();
                if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
               if (getActivity() != null) {
                    // Connectivity is checked after the load rather than in an error callback:
                    // online hides the failure layout, offline shows it 2000 ms later through a
                    // one-shot Handler message.
                    if (NetworkStatueUtil.isConnectInternet(getActivity())) {
                        layoutFail.setVisibility(View.GONE);
                    } else {
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                layoutFail.setVisibility(View.VISIBLE);
                            }
                        }.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Any SSL error cancels the load, so a page with a certificate problem does not
                // render.
                sslErrorHandler.cancel();
            }
        });

        //webview长按不能出现系统默认的弹出框
        crossWalk.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //不执行父类点击事件
                return true;
            }
        });
        // Same URL rules as the pull-to-refresh handler; this path serves the first load and the
        // reload button.
        if (getActivity() != null)
            myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&app_version=" + Util.getAppVersion(getActivity()) + "&platform=1&v=" + System.currentTimeMillis(), null);
        else
            myXwalk.loadUrl(Base_url_lesson_plan + "/course/list?tbkt_token=" + token + "&platform=1&v=" + System.currentTimeMillis(), null);
    }

    private void initAudio() {
        // The player is kept across plays; each call re-registers both listeners, replacing
        // earlier ones.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts here, from the prepared callback, not in playAudio.
                mp.start();
            }
        });
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (musicPlayer != null) {
                    // Stopping and then calling the page's playfinished() lets the page reset its
                    // play controls.
                    musicPlayer.stop();
                    myXwalk.loadUrl("javascript:playfinished();", null);
                }
            }
        });
    }

    private void playAudio(String string) {
        try {
            // reset() returns the player to the idle state so a new source can be set whatever
            // state it was left in.
            musicPlayer.reset();
            Uri uri = Uri.parse(string);
            Map<String, String> headers = new HashMap<String, String>();
            // Every audio request carries this fixed Referer header.
            headers.put("Referer", "https://task.example");
            musicPlayer.setDataSource(getActivity(),uri,headers);
            // prepare() blocks the calling thread until the source is ready; initAudio's prepared
            // listener is where start() is called.
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure the page still gets playfinished(), posted to the UI thread, so it
            // does not wait for audio that will never play.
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
        // Only a player that is actually playing gets paused, so audio the user paused stays
        // paused after onResume.
        resumeAudio = musicPlayer != null && musicPlayer.isPlaying();
        if (resumeAudio)
            musicPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer != null && resumeAudio)
            musicPlayer.start();
        resumeAudio = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null makes later bridge commands such as ys_pause_audio skip the
        // player, and makes ys_start_audio build a new one.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    public class AndroidtoJs {
        @JavascriptInterface
        public void Interactive(final String s) {
            LogUtils.showLog("前端调用方法标记----" + s);
            if (s.contains("ys_video")) {
                String videoUrl = s.substring(s.indexOf(",") + 1, s.length());
                Intent intent = new Intent();
                intent.putExtra("video_url", videoUrl);
                intent.setClass(activity, VideoPlayActivity.class);
                activity.startActivity(intent);
            } else if (s.equals("ys_nouser")) {
                ARouter.getInstance().build("/app/login").navigation();
                // Routes to the login screen first, then calls AppManager's finishAllActivity.
                AppManager.getAppManager().finishAllActivity();
            } else if (s.contains("ys_start_audio,")) {
                String mUrl = s.substring(s.indexOf(",") + 1, s.length());
                // initAudio creates a player if onDestroy left none and attaches the listeners
                // before playAudio loads the argument.
                initAudio();
                playAudio(mUrl);
            } else if (s.contains("ys_pause_audio")) {
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            } else if (s.contains("ys_goon_audio")) {
                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            } else if (s.contains("ys_stop_audio")) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    // A fresh player replaces the released one, so later commands that only
                    // null-check musicPlayer never touch a released instance; it gets listeners
                    // again at the next ys_start_audio.
                    musicPlayer = new MediaPlayer();
                    resumeAudio = false;
                }
            } else if (s.contains("ys_kj_detail,")) {
                String detailUrl = s.substring(s.indexOf(",") + 1, s.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", detailUrl);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            } else if (s.contains("ys_sc_detail,")) {
                String detailUrl = s.substring(s.indexOf(",") + 1, s.length());
                Intent intent = new Intent();
                intent.putExtra("detail_url", detailUrl);
                intent.setClass(activity, WebDetailActivity.class);
                activity.startActivity(intent);
            } else if (s.contains("ys_get_token")) {
                // Read fresh from preferences, and passed to window_get_token only while the page
                // shown is on the lesson-plan host, so pages on other hosts never receive it.
                final String tokenData = PreferencesManager.getInstance().getString("tbkt_token", "");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLessonPlanPage(myXwalk.getUrl())) {
                            myXwalk.loadUrl("javascript:window_get_token('" + tokenData + "');", null);
                        }
                    }
                });
            }else if (s.contains("ys_no_class")) {
                ARouter.getInstance().build("/app/addClass").withString("noClass","noClass").navigation();
            }else if ("ys_start_record".equals(s)){ //录音开始
                startRecord();
            }else if ("ys_pause_record".equals(s)){ //录音暂停
                pauseRecord();
            }else if (s.contains("ys_openbrowser")) { //调用系统浏览器
                // split keeps only the text between the first and second commas, so
                // "ys_openbrowser,p,q" opens "p"; with no comma after the tag this index throws
                // ArrayIndexOutOfBoundsException.
                String addr = s.split(",")[1];
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(addr);
                intent.setData(content_url);
                startActivity(intent);
            }else if ("ys_stop_record".equals(s)){ //录音停止
                stopRecord();
            }else if (s.contains("ys_per,1")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()",null);
                    }
                });
            }else if (s.contains("ys_per,2")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myXwalk.loadUrl("javascript:per_resfun()",null);
                    }
                });
            }
        }
    }

    private void startRecord(){ //录音开始
        try {
            // Any record state other than 1 shows the microphone-permission dialog and leaves the
            // recorder untouched.
            if (PermissionUtil.getRecordState() != 1) {
                PermissionPopUtil.showMICPermissionDialog(getActivity());
                return;
            }
            // Clearing the pause flag first means a start after ys_pause_record records normally.
            mRecorder.setPause(false);
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseRecord(){ //录音暂停
        // Only flips the recorder's pause flag; the file is finished by stopRecord.
        mRecorder.setPause(true);
    }

    private void stopRecord(){ //录音停止
        // Order matters: the recorder must stop before splitMp3 reads recorder.mp3, and splitting
        // must finish before the upload reads chunkCount.
        mRecorder.stop();
        //分割音频文件
        splitMp3();
        // The missing-permission case and the offline case show the same popup with flog 1, whose
        // confirm button retries the upload.
        if (!checkInternetPermission()) {                       //没获取网络权限弹框
            showPopWindow(1);
        } else {
            if (NetworkStatueUtil.isConnectInternet(getActivity())) { //网络连接通了上传
                uploadXunFeiString();
            } else {                                                      //网络没连通弹框
                showPopWindow(1);
            }
        }
    }

    private void showPopWindow(final int flog) {
        // Off the main thread it re-posts itself to the UI thread and returns; the re-posted call
        // passes this check and builds the popup.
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
        // The layout is chosen by connectivity at display time: offline shows pop_netbad,
        // otherwise pop_netperm.
        if (!NetworkStatueUtil.isConnectInternet(getActivity())) {
            view = View.inflate(getActivity(), R.layout.pop_netbad, null);
        } else {
            view = View.inflate(getActivity(), R.layout.pop_netperm, null);
        }
        TextView confirm = view.findViewById(R.id.tv_confirm);
        // Full-screen and focusable, with a transparent background, centred over the WebView.
        final PopupWindow checkOutWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        checkOutWindow.showAtLocation(myXwalk, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                // flog 1 retries uploadXunFeiString after dismissal; any other value only
                // dismisses.
                if (flog == 1) {
                    uploadXunFeiString();
                }
            }
        });
    }

    /**
     * Recursive: each call copies up to file_size bytes (1048576 by default) from offset file_size
     * * (chunkCount - 1) into chunkCount.mp3, advances chunkCount and recurses until read returns
     * -1. A 2.5 MiB recording gives chunk 1 at offset 0, chunk 2 at 1048576 and chunk 3 at 2097152
     * with about 524288 bytes; the fourth read hits the end, leaving chunkCount at 4.
     */
    public void splitMp3(){
        //分割音频文件
        File file = new File(Environment.getExternalStorageDirectory() + "/" + chunkCount + ".mp3");
        int file_size = PreferencesManager.getInstance().getInt("file_size",1024 * 1024);
        byte[] bt = new byte[file_size];
        RandomAccessFile rAccessFile = null;
        FileOutputStream mFileOutputStream = null;
        try {
            rAccessFile = new RandomAccessFile(Environment.getExternalStorageDirectory() + "/recorder.mp3", "rw");
            // The cast to long before multiplying keeps the offset from overflowing int for large
            // chunk indexes.
            rAccessFile.seek((long) file_size * (chunkCount - 1));
            int readSize = rAccessFile.read(bt);
            if (readSize == -1){
                return;
            }
            mFileOutputStream = new FileOutputStream(file);
            mFileOutputStream.write(bt, 0, readSize);
            // Closing before the recursive call keeps handles from piling up across calls; the
            // finally block also closes them if an exception skips these lines.
            rAccessFile.close();
            mFileOutputStream.close();
            chunkCount++;
            splitMp3();
        }catch (Exception mE){
            mE.printStackTrace();
        } finally {
            FileUtils.closeQuietly(rAccessFile);
            FileUtils.closeQuietly(mFileOutputStream);
        }
    }

    /**
     * Timeouts are 10 seconds for connect, read and write; the chain then starts at the current
     * uploadIndex.
     */
    private void uploadXunFeiString(){
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        diGui();
    }

    private void diGui(){
        // The chain ends once chunks 1 to chunkCount - 1 are sent; with chunkCount 4 it posts
        // indexes 1, 2 and 3.
        if (uploadIndex > chunkCount -1){
            return;
        }
        String tbkt_id = PreferencesManager.getInstance().getString("user_id","0");
        final File file = new File(Environment.getExternalStorageDirectory() + "/" + uploadIndex + ".mp3");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("audio/mp3"), file);
        String fileName = file.getName();
        //添加表单数据
        builder.addFormDataPart("upType", "record");//上传的文件类型
        // The file's modification time and user_id are joined as text, e.g. 1234 and "42" give
        // "123442".
        builder.addFormDataPart("lastModified", file.lastModified() + tbkt_id);
        // total and index tell the server how many chunks to expect and which one this request
        // carries.
        builder.addFormDataPart("total", String.valueOf(chunkCount - 1));
        builder.addFormDataPart("index", String.valueOf(uploadIndex));
        builder.addFormDataPart("fileName", fileName);
        //添加表单文件，添加RequestBody；
        builder.addFormDataPart("data", fileName, body);
        //根据builder 创建请求
        Request request = new Request.Builder()
                .url(Base_url_upload_file + "/block_upload/")
                .post(builder.build())
                .tag(this)
                .build();
        // 执行异步请求
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls back off the main thread, so cleanup is posted to the UI thread:
                // chunk files 0 to chunkCount - 1 are deleted, both counters reset so the next
                // recording starts at chunk 1, and the page gets 'error'.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < chunkCount; i++){              //删除临时文件
                            File file2 = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");
                            if (file2.exists())  {
                                file2.delete();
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
                // Advanced before parsing so the next diGui call posts the following chunk.
                uploadIndex ++;
                final String mes = response.body().string();
                try {
                    JSONObject json = new JSONObject(mes);
                    // An empty url means more chunks are expected: the sent chunk file is deleted
                    // and the next one is posted. A non-empty url ends the run.
                    if (json.optString("url").isEmpty()){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                                diGui();
                            }
                        });
                        return;
                    }
                    // The returned url gets a leading slash before it goes to reciveUpload.
                    final String finalMes = "/" + json.optString("url");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            file.delete();
                            // Same cleanup and counter reset as the failure path, but the page
                            // receives the url instead of 'error'.
                            for (int i = 0; i < chunkCount; i++){              //删除临时文件
                                File file2 = new File(Environment.getExternalStorageDirectory() + "/" + i + ".mp3");
                                if (file2.exists())  {
                                    file2.delete();
                                }
                            }
                            chunkCount = 1;
                            uploadIndex = 1;
                            myXwalk.loadUrl("javascript:reciveUpload('" + finalMes + "');",null);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is treated as a transport failure: files
                    // removed, counters reset, page told 'error'.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }


    /**
     * Compares hosts only, ignoring case; a null URL, a relative URL with no host, or a
     * Base_url_lesson_plan with no host all give false.
     */
    private boolean isLessonPlanPage(String url) {
        if (url == null) {
            return false;
        }
        String baseHost = Uri.parse(Base_url_lesson_plan).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public boolean checkInternetPermission() {             //授权
        // Compares the grant state of the INTERNET permission, read through PermissionChecker,
        // with PERMISSION_GRANTED.
        return PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
