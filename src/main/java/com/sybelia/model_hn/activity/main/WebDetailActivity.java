/*
 * Shows a web page in an X5 WebView and connects it to native features through a JavaScript object
 * named "appobject". initView builds the URL by adding the stored token and version parameters,
 * configures the WebView and loads the page. The page then calls AndroidtoJs.Interactive with
 * comma-separated command strings that start video, audio, recording, sharing, photo, navigation
 * or brightness actions. Results go back to the page by loading "javascript:" URLs such as
 * playfinished, reciveUpload or ys_video_submit. Commands that need a permission keep their
 * arguments in fields and finish in the PermissionEvent subscriber. Recorded audio is cut into
 * numbered chunk files using counter i and uploaded one chunk per response using counter j.
 */
package com.sybelia.model_hn.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.alibaba.android.arouter.launcher.ARouter;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.sybelia.model_common.share.ShareUtil;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.PreviewActivity;
import com.sybelia.model_hn.activity.activity.MyVideoResultListActivity;
import com.sybelia.model_hn.activity.notice.NoticeImagePreviewActivity;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ScreenManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivityNew;
import com.sybelia.model_lib.tools.crame.TakePhotoActivity;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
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

/**
 * 公告内容
 */
public class WebDetailActivity extends BaseActivity {

    /**
     * Request code for TakePhotoActivity; onActivityResult matches it to upload the returned
     * picture.
     */
    private static final int PHOTO = 7000;
    /**
     * Token read on the bridge thread for ys_get_token, then inserted into a page call on the UI
     * thread.
     */
    private String tokenData;
    private LinearLayout layoutFail;
    private WebView webview;
    private ProgressBar pb;
    /**
     * Pieces of the last ys_share command split on commas: index 1 URL, 2 image, 3 title, and
     * indexes 4 to 8 extra share values when there are more than four pieces; the SHARE_STORE
     * branch of the PermissionEvent handler reads them again.
     */
    private String[] share_str;
    /**
     * Pieces of the last ys_pic_share command: index 1 is the image URL and indexes 2 to 6 are the
     * extra share values; read later by the SHARE_IMG permission branch.
     */
    private String[] share_img;//分享图片
    private String share_url;//分享图片url
    /**
     * Text after the first comma of ys_photo; it is sent as paper_id with the uploaded photo and
     * used to build the page loaded after a successful upload.
     */
    private String priper_id;
    private ShareUtil shareUtil;
    /**
     * Decides what the back key does while the WebView has history: "key_web" hands the key to the
     * page's play_back(), and any other value goes back one history entry; ys_return_key replaces
     * it.
     */
    private String returnKey="key_app";

    //播放音乐对象
    private MediaPlayer musicPlayer;

    //录音
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(),"recorder.mp3"));

    /**
     * Number of the next chunk file splitMp3 writes; after splitting, i - 1 is the number of chunk
     * files, and diGui uses it as the upload total.
     */
    private int i = 1;
    /**
     * Rebuilt by uploadXunFeiString with 10-second timeouts and used by each diGui call of one
     * upload run.
     */
    OkHttpClient mOkHttpClient;


    /**
     * Number of the chunk diGui uploads next; onResponse advances it, and it goes back to 1 when a
     * run ends or fails.
     */
    private int j = 1;


    @Override
    public int setLayoutId() {
        return R.layout.activity_web_detail;
    }

    @Override
    public void initData() {

    }

    private String photoPath;
    @Override
    public void initView() {
        // The reload button calls initView again, so registration is guarded to avoid registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The intent must carry detail_url; a null value would make the contains check below
        // throw.
        String url = getIntent().getStringExtra("detail_url");
        if(!url.contains("tbkt_token")){
            String token = PreferencesManager.getInstance().getString("tbkt_token","0");
            url = url.contains("?")?url+"&tbkt_token="+token:url+"?tbkt_token="+token;
        }
        webview = ((WebView) findViewById(R.id.webview));
        layoutFail = (LinearLayout) findViewById(R.id.layout_fail);
        Button btnReload = (Button) findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs the whole setup again, which reconfigures the WebView and loads the
                // URL with a fresh v timestamp.
                layoutFail.setVisibility(View.GONE);
                initView();
            }
        });
        PreferencesManager.getInstance().putBoolean("refresh_home",true);

        // Both player screens report completion through static listeners; each registration here
        // replaces the previous one so the current page gets ys_video_submit().
        VideoPlayActivity.setOnVideoComListener(new VideoPlayActivity.OnVideoComListener() {
            @Override
            public void onVideoCom() {
                LogUtils.showLog("前端方法ys_video_submit()");
                webview.loadUrl("javascript:ys_video_submit();", null);
            }
        });

        VideoPlayActivityNew.setOnVideoComListener(() -> {
            webview.loadUrl("javascript:ys_video_submit();");
        });

        pb = (ProgressBar) findViewById(R.id.pb);
        // WebChromeClient progress runs from 0 to 100, so this max makes the bar fill exactly at
        // page completion.
        pb.setMax(100);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= 21) {
            // 混合内容兼容模式
            webSettings.setMixedContentMode(2);
        }

        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(1);
        webSettings.setTextZoom(100);
        webview.setBackgroundColor(Color.WHITE);//设置背景白色
        // Exposes AndroidtoJs to the page as window.appobject; onDestroy removes it again.
        webview.addJavascriptInterface(new AndroidtoJs(), "appobject");
        IX5WebViewExtension ix5 = webview.getX5WebViewExtension();//关键点
        // The X5 extension object can be absent, so scrollbar fading is only changed when one is
        // returned.
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }


        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and moves it to that value.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtils.showLog(url);
                // When connected, the failure layout is hidden at once; when not, it is shown two
                // seconds later through a Handler bound to the calling thread's looper.
                if (NetworkStatueUtil.isConnectInternet(WebDetailActivity.this)) {
                    layoutFail.setVisibility(View.GONE);
                } else {
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            layoutFail.setVisibility(View.VISIBLE);
                        }
                    };
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 其他站点的链接交给系统浏览器打开
                String host = Uri.parse(url).getHost();
                // A link is handed to another app when it has no host (for example tel: or
                // mailto:) or a host different from the current page, e.g. a page on a.example
                // opening b.example; a missing handler is only logged, and true still stops the
                // WebView from loading it.
                if (host == null || !host.equals(Uri.parse(view.getUrl()).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // 设置在当前WebView显示网页。
                view.loadUrl(url);
                // Same-host links are loaded in this WebView, and returning true tells it the load
                // was handled here.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any resource with a certificate error is refused rather than loaded.
                handler.cancel();
            }
        });
        webview.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webview.requestFocus();

        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes long presses, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
        Log.e("ssssss--",url+"&app_version="+Util.getAppVersion(this)+"&platform="+ "1&v=" +System.currentTimeMillis());
        // The extra parameters always start with "&" because the token step above has already
        // given the URL a query; v changes on each load so every request URL is distinct.
        webview.loadUrl(url+"&app_version="+Util.getAppVersion(this)+"&platform="+ "1&v=" +System.currentTimeMillis(),null);
    }

    /**
     * Event id 0 runs the action that waited for the permission; any other id shows the permission
     * dialog for that action. share_str or share_img must already have been filled by the bridge
     * command that asked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent permissionEvent) {
        if (permissionEvent.getEventId() == 0) {
            switch (permissionEvent.getPermission()) {
                case "SHARE_STORE":
                    shareUtil = ShareUtil.getInstance();
                    shareUtil.setContext(this, webview);
                    String url = share_str[1];
                    String image = share_str[2];
                    String title = share_str[3];
                    // More than four pieces means the full form with nine pieces is expected,
                    // indexes 4 to 8; a count between five and eight would index past the end.
                    if (share_str.length > 4) {
                        String sina = share_str[4];
                        String sms = share_str[5];
                        String qq = share_str[6];
                        String summary = share_str[7];
                        String user = share_str[8];
                        shareUtil.setValue(sms, qq, summary, sina, user);
                    }
                    shareUtil.ShareWeb(title, image, url);
                    break;
                case "PHOTO_CAMERA":
                    Intent intent = new Intent();
                    intent.setClass(WebDetailActivity.this, TakePhotoActivity.class);
                    // The photo returns through onActivityResult with PHOTO, which starts the
                    // upload.
                    startActivityForResult(intent, PHOTO);
                    break;
                case "SHARE_IMG":
                    shareUtil = ShareUtil.getInstance();
                    shareUtil.setContext(this, webview);
                    // More than two pieces means seven are expected, indexes 2 to 6.
                    if (share_img.length > 2) {
                        String sina = share_img[2];
                        String sms = share_img[3];
                        String qq = share_img[4];
                        String summary = share_img[5];
                        String user = share_img[6];
                        shareUtil.setValue(sms, qq, summary, sina, user);
                    }
                    shareUtil.ShareImage(share_url);
                    break;
            }

        } else {
            // Not granted: the camera dialog for photos, the storage dialog for both share kinds.
            switch (permissionEvent.getPermission()) {
                case "PHOTO_CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(WebDetailActivity.this);
                    break;
                case "SHARE_STORE":
                case "SHARE_IMG":
                    PermissionPopUtil.showStoragePermissionDialog(WebDetailActivity.this);
                    break;

            }
        }

    }



    /**
     * Bridge object the page calls as appobject.Interactive(text). Bridge calls arrive off the UI
     * thread, which is why WebView calls inside are posted with runOnUiThread.
     */
    public class AndroidtoJs {
        @JavascriptInterface
        public void Interactive(final String methodNum) {
            // Branches are tried in order and most test with contains, so the first command name
            // found anywhere in the text wins; an argument containing an earlier command name
            // would pick that branch.
            LogUtils.showLog("前端调用方法标记----" + methodNum);
                if (methodNum.contains("ys_video,")) {
                    // Piece 1 is the video URL; the player opens with type 0.
                    String img_url = methodNum.split(",")[1];
                Intent intent=new Intent();
                intent.putExtra("video_url",img_url);
                intent.putExtra("type",0);
                    if (methodNum.split(",").length>2){
                    intent.setClass(WebDetailActivity.this,VideoPlayActivity.class);
                    }else {
                    intent.setClass(WebDetailActivity.this,VideoPlayActivity.class);
                    }
                startActivity(intent);
            } else if (methodNum.contains("ys_video_nofast")) {
                    // Piece 1 is the video URL, opened in VideoPlayActivityNew with type 1; this
                    // branch needs a comma, or index 1 does not exist.
                    String img_url = methodNum.split(",")[1];
                    Intent intent=new Intent();
                    intent.putExtra("video_url",img_url);
                    intent.putExtra("type",1);
                    intent.setClass(WebDetailActivity.this,VideoPlayActivityNew.class);
                    startActivity(intent);

                }else if (methodNum.equals("ys_nouser")) {
                    // Matched exactly: opens the login route and then finishes activities through
                    // AppManager.
                    ARouter.getInstance()
                            .build("/app/login")
                            .navigation();
                    AppManager.getAppManager().finishAllActivity();
                } else if (methodNum.contains("ys_start_audio,")) {
                    String img_url = methodNum.substring(methodNum.indexOf(",") + 1, methodNum.length());
                    // initAudio must run first so the player exists and has its listeners before
                    // playAudio resets it.
                    initAudio();
                    playAudio(img_url);
                } else if (methodNum.contains("ys_pause_audio")) {
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }
                } else if (methodNum.contains("ys_goon_audio")) {
                    if (musicPlayer != null) {
                        musicPlayer.start();
                    }
                } else if (methodNum.contains("ys_stop_audio")) {
                    //停止音乐播放
                    if (musicPlayer != null) {
                        musicPlayer.stop();
                        musicPlayer.release();
                        // A fresh player is kept so later pause or continue commands find an
                        // object; its listeners are attached again by initAudio on the next start.
                        musicPlayer = new MediaPlayer();
                    }
                } else if (methodNum.contains("ys_finish")) {
                    //关闭
                    WebDetailActivity.this.finish();
                } else if (methodNum.contains("ys_clean_history")) {
                    //清除历史记录
                    runOnUiThread(() -> webview.clearHistory());
                } else if (methodNum.contains("ys_task_kwhd")) {
                    //学情作业提交
                    String sid = methodNum.substring(methodNum.indexOf(",") + 1, methodNum.length());
                    // Text after the first comma is passed on as sid.
                    ARouter.getInstance()
                            .build("/common/sendExtraActivity")
                            .withString("sid", sid)
                            .navigation(WebDetailActivity.this);
                } else if (methodNum.contains("ys_task_result_kwhd")) {
                    //学情作业结果查询
                    String msgStr = methodNum.substring(methodNum.indexOf(",") + 1, methodNum.length());
                    // The rest is split at its own first comma, e.g. "ys_task_result_kwhd,12,34"
                    // gives messageId "12" and unitClassId "34"; without that second comma
                    // substring(0, -1) throws.
                    String messageId = msgStr.substring(0, msgStr.indexOf(","));
                    String unitClassId = msgStr.substring(msgStr.indexOf(",") + 1, msgStr.length());
                    ARouter.getInstance()
                            .build("/common/extraActivityDetail")
                            .withString("messageId", messageId)
                            .withString("unitClassId", unitClassId)
                            .navigation();
                } else if (methodNum.contains("ys_share")) {
                    // Uses the same piece layout as the SHARE_STORE branch but shares at once
                    // without asking for a permission.
                    share_str = methodNum.split(",");
                    shareUtil = ShareUtil.getInstance();
                    shareUtil.setContext(WebDetailActivity.this, webview);
                    String url = share_str[1];
                    String image = share_str[2];
                    String title = share_str[3];
                    if (share_str.length > 4) {
                        String sina = share_str[4];
                        String sms = share_str[5];
                        String qq = share_str[6];
                        String summary = share_str[7];
                        String user = share_str[8];
                        shareUtil.setValue(sms, qq, summary, sina, user);
                    }
                    shareUtil.ShareWeb(title, image, url);
                } else if (methodNum.contains("ys_photo")) {
                    // On API 23 and later the camera permission is requested and the flow goes on
                    // in the PermissionEvent handler; older versions test the camera directly.
                    priper_id = methodNum.substring(methodNum.indexOf(",") + 1);
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestMyPermission("android.permission.CAMERA", "PHOTO_CAMERA");
                    } else {
                        if (PermissionUtil.cameraIsCanUse()) {
                            Intent intent = new Intent();
                            intent.setClass(WebDetailActivity.this, TakePhotoActivity.class);
                            startActivityForResult(intent, PHOTO);
                        } else {
                            PermissionPopUtil.showCameraPermissionDialog(WebDetailActivity.this);
                        }
                    }
                } else if (methodNum.contains("ys_take_phone")) {
                    String phone = methodNum.substring(methodNum.indexOf(",") + 1);
                    // ACTION_DIAL opens the dialer with the number filled in; no call is placed.
                    callPhone(phone);
                } else if (methodNum.contains("ys_get_token")) {
                    // The default here is "" while initView uses "0"; the token is placed inside
                    // single quotes in the page call.
                    tokenData = PreferencesManager.getInstance().getString("tbkt_token", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:window_get_token('" + tokenData + "');", null);
                        }
                    });
                } else if (methodNum.contains("ys_pic_share")) {
                    share_img = methodNum.split(",");
                    share_url = share_img[1];
                    // Sharing waits for the storage permission and is carried out by the SHARE_IMG
                    // branch of the permission handler.
                    requestMyPermission("android.permission.READ_EXTERNAL_STORAGE", "SHARE_IMG");
                } else if (methodNum.contains("ys_no_class")) {
                    ARouter.getInstance()
                            .build("/app/addClass")
                            .withString("noClass", "noClass")
                            .navigation();
                } else if (("ys_start_record").equals(methodNum)) {
                    //开始
                    startRecord();
                } else if (methodNum.contains("ys_openbrowser")){

                    //跳转网页
                    String openbrowser = methodNum.split(",")[1];
                    Intent intent = new Intent();
                    // Piece 1 opens in an external app through ACTION_VIEW.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(openbrowser);
                    intent.setData(content_url);
                    startActivity(intent);
                }else if (("ys_pause_record").equals(methodNum)) {
                    //暂停
                    pauseRecord();
                } else if (("ys_stop_record").equals(methodNum)) {
                    //停止
                    stopRecord();
                } else if (methodNum.contains("ys_per,1")) {
                    // 关闭上传
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both ys_per,1 and ys_per,2 answer with the same per_resfun() call.
                            webview.loadUrl("javascript:per_resfun()", null);
                        }
                    });
                } else if (methodNum.contains("ys_per,2")) {
                    // 关闭上传
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:per_resfun()", null);
                        }
                    });
                } else if (methodNum.contains("ys_update_version")) {
                    //更新版本
                    checkVersion(WebDetailActivity.this);
                }else if (methodNum.contains("ys_refresh_shopping")){
                    // Posts "refresh_shop" on EventBus; this class's own String subscriber only
                    // reacts to "Refresh".
                    EventBus.getDefault().post("refresh_shop");
                } else if (methodNum.contains("ys_get_percentage")) {
                    //获取屏幕亮度百分比
                    float max_per = ScreenManager.getBrightnessMax();
                    float cur_per = ScreenManager.getScreenBrightness(WebDetailActivity.this);
                    NumberFormat numberFormat = NumberFormat.getPercentInstance();
                    // Current brightness divided by the maximum, formatted as a percent with no
                    // fraction digits, e.g. 128 / 255 = 0.502 gives "50%"; the text follows the
                    // default locale.
                    String aPercentage = numberFormat.format(cur_per / max_per);
                    runOnUiThread(() -> webview.loadUrl("javascript:percentage('" + aPercentage + "')", null));
                } else if (methodNum.contains("ys_set_percentage")) {
                    //设置屏幕亮度百分比
                    String per = methodNum.split(",")[1];
                    String r_per = per.replace("%", "");
                    // "ys_set_percentage,60%" becomes "60", then 0.6, the 0 to 1 scale that window
                    // screenBrightness uses; text that is not a number makes parseFloat throw.
                    float s_per = Float.parseFloat(r_per) / 100;
                    WebDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Window attributes must be changed on the UI thread, hence the post.
                            WebDetailActivity.this.setBrightness(WebDetailActivity.this, s_per);
                        }
                    });
                } else if (methodNum.contains("ys_result_video_list")) {
                    //视频作品查询
                    String[] list = methodNum.split(",");
                    Intent intent=new Intent(WebDetailActivity.this, MyVideoResultListActivity.class);
                    // At least four pieces are required; a fifth adds class_id.
                    if (list.length>4){
                        intent.putExtra("article_id",list[1]);
                        intent.putExtra("type",list[2]);
                        intent.putExtra("shuzu",list[3]);
                        intent.putExtra("class_id",list[4]);
                    }else {
                        intent.putExtra("article_id",list[1]);
                        intent.putExtra("type",list[2]);
                        intent.putExtra("shuzu",list[3]);
                    }
                    startActivity(intent);
                } else if (methodNum.contains("ys_return_key")) {
                    //设置返回键加载的页面
                    returnKey = methodNum.substring(methodNum.indexOf(",") + 1, methodNum.length());
                } else if (methodNum.contains("ys_media_preview")) {
                    String[] previewList = methodNum.split(",");
                    Intent intent = new Intent(WebDetailActivity.this, PreviewActivity.class);
                    // Three pieces show the delete button ("1"); four pass piece 3 as the flag;
                    // other counts start the preview without these extras.
                    if (previewList.length == 3){
                        intent.putExtra("url",previewList[1]);
                        intent.putExtra("type",previewList[2]);
                        intent.putExtra("delIsVisible","1");
                    }
                    else if (previewList.length == 4){
                        intent.putExtra("url",previewList[1]);
                        intent.putExtra("type",previewList[2]);
                        intent.putExtra("delIsVisible",previewList[3]);
                    }

                    // 2019 is matched in onActivityResult, which calls del_media() on RESULT_OK.
                    startActivityForResult(intent,2019);
                } else if (methodNum.contains("ys_preview_imgs")){
                    String[] previewList = methodNum.split(",");
                    String imgUrls=previewList[1];//多张图片地址
                    int position=Integer.parseInt(previewList[2]);
                    // Piece 1 holds image URLs joined by "-" and piece 2 the start index, e.g.
                    // "ys_preview_imgs,a.jpg-b.jpg,1" gives [a.jpg, b.jpg] at position 1.
                    List<String> imageList= Arrays.asList(imgUrls.split("-"));
                    // Copied into an ArrayList, a Serializable list type, before being cast for
                    // the intent extra.
                    List<String> imgList=new ArrayList<>(imageList);

                     Intent intent = new Intent(WebDetailActivity.this, NoticeImagePreviewActivity.class);
                     intent.putExtra("imageList", (Serializable) imgList);
                     intent.putExtra("position", position);
                     startActivity(intent);
                }
            }

    }



    /**
     * 播放音乐
     */
    private void initAudio() {
        // Creates the player only when absent but attaches the listeners every time, because the
        // stop paths replace the player with a new MediaPlayer that has none.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
        }
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins from this listener once preparation is reported.
                mp.start();
            }
        });
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the player is released and set to null, so the next start creates
                // a new one; the page is then told through playfinished().
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.showLog("调用前端方法javascript:playfinished()");
                            webview.loadUrl("javascript:playfinished();", null);
                        }
                    });
                }
            }
        });
    }

    private void playAudio(String url) {
        try {
            // reset() lets a player that has played before accept a new source; prepare() then
            // blocks the calling bridge thread until the media is ready.
            musicPlayer.reset();
            Uri uri = Uri.parse(url);
            Map<String, String> header = new HashMap<>();
            // The media request is sent with a fixed Referer header.
            header.put("Referer", "https://task.m.example");
            musicPlayer.setDataSource(WebDetailActivity.this, uri, header);
            musicPlayer.prepare();
        } catch (IOException e) {
            // On an I/O failure the page still gets playfinished() so it can reset its controls.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:playfinished();", null);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops the audio, keeps a fresh player, and tells the page playback
        // ended.
        if (musicPlayer != null) {
            //停止音乐播放
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = new MediaPlayer();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.showLog("调用前端方法javascript:playfinished()");
                    webview.loadUrl("javascript:playfinished();", null);
                }
            });
        }
    }

    //动态设置屏幕亮度
    public void setBrightness(Activity activity, float cur_per) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        LogUtils.showLog("aaaaa：" + cur_per);
        // Sets brightness for this window only, on the 0 to 1 scale.
        lp.screenBrightness = cur_per;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only taken over while the WebView has history; otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            //收到返回键后点击关闭音乐播放
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = new MediaPlayer();
            }
            // With "key_web" the page decides what back means through play_back(); otherwise the
            // WebView steps back one entry.
            if (returnKey.equals("key_web")) {
                WebDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.showLog("前端方法play_back()");
                        webview.loadUrl("javascript:play_back();", null);
                    }
                });
                return true;
            } else {
                if (webview.canGoBack()) {
                    LogUtils.showLog("前端方法返回上一页面()");
                    webview.goBack();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Every result is forwarded to UMShareAPI first so share callbacks can finish.
            UMShareAPI.get(WebDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PHOTO) {
            if (data != null) {
                // TakePhotoActivity returns the photo location in the "path" extra.
                photoPath = data.getStringExtra("path");
                LogUtils.showLog("拍照交作业路径" + photoPath);
                File file = new File(photoPath);
                uploadMyFile(file);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2019) {
            //隐藏删除按钮
            WebDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A successful result from the preview screen tells the page to drop the media
                    // through del_media().
                    webview.loadUrl("javascript:del_media();");
                }
            });
        }
    }

    /**
     * Sends the raw file bytes to the swf_upload endpoint with the stored upLoadKey as upcheck and
     * upType=portrait. On success the returned file_url and priper_id go to upLoadDataToServer; on
     * failure a network toast is shown.
     */
    private void uploadMyFile(File file) {


        MediaType FILE
                = MediaType.parse("application/octet-stream");
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(FILE, file);
        String upload_url = Base_url_upload_file + "/swf_upload/";
        String key = PreferencesManager.getInstance().getString("upLoadKey", "");
        upload_url += "?upcheck=" + key;
        upload_url += "&upType=portrait";
        Request request = new Request.Builder()
                .url(upload_url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showCenterToastCenter("网络不可用，请检查网络"));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp thread before switching to the UI thread.
                final UpLoadResultBean upLoadResultBean = UpLoadResultBeanObject.getUpLoadResultBean(response.body().string());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upLoadDataToServer(upLoadResultBean.file_url, priper_id);
                        LogUtils.showLog("上传成功");
                    }
                });

            }
        });
    }

    /**
     * Posts the uploaded photo URL with paper_id; when the reply's response is "ok", shows its
     * message and loads the task page for priper_id with the stored token.
     */
    private void upLoadDataToServer(String url, String priper_id) {
        Map<String, String> params = new HashMap<>();
        params.put("photo", url);
        params.put("paper_id", priper_id);
        OkHttpManager.getInstance()
                .postRequest(
                        this,
                        Base_url_xcp + "/xcp/stu/post/test/photo",
                        new LoadCallBack<String>(this, false) {
                            @Override
                            protected void onSuccess(Call call, Response response, String result) {
                                ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                                if (resultBean.getResponse().equals("ok")) {
                                    showCenterToastCenter(resultBean.getMessage());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String token = PreferencesManager.getInstance().getString("tbkt_token", "");
                                            String url = Base_url_vue_xcp + "/task/parent/" + WebDetailActivity.this.priper_id + "?tbkt_token=" + token;
                                            webview.loadUrl(url, null);
                                        }
                                    });

                                }
                            }

                            @Override
                            protected void onError(Call call, int e, Exception exception) {
                                showCenterToastCenter("网络不可用，请检查网络");
                            }
                        },
                        params
                );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Only the "Refresh" string reloads the current page; other strings are ignored.
        if (event.equals("Refresh")) {
            LogUtils.showLog("Event: Refresh");
            webview.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bridge and releases the player so nothing reaches the page or plays after
        // the screen is gone.
        webview.removeJavascriptInterface("appobject");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (shareUtil!=null){
            shareUtil=null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }

    }

    /**
     * 打电话
     */
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 开始、继续
     */
    private void startRecord() {
        try {
            if (PermissionUtil.getRecordState() == 1) {
                // Only record state 1 starts or resumes recording, with the pause flag cleared
                // first; any other state shows the microphone permission dialog.
                mRecorder.setPause(false);
                mRecorder.start();
            } else {
                PermissionPopUtil.showMICPermissionDialog(WebDetailActivity.this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    private void pauseRecord() {
        mRecorder.setPause(true);
    }

    /**
     * 停止
     */
    private void stopRecord() {
        // The recorder is stopped before splitMp3 reads the file, then the chunks are uploaded
        // only when the INTERNET permission is granted and a connection exists; otherwise the
        // popup offers a retry.
        mRecorder.stop();
        //把得到的录音文件切割
        splitMp3();

        //判断网络权限
        if (!checkInternetPermission()) {
            //无网络权限
            showPopWindow(1);

        } else {
            //有网络权限
            //判断当前网络是否可用，
            if (NetworkStatueUtil.isConnectInternet(this)) {

                //有网络上传文件到讯飞
                uploadXunFeiString();

            } else {
                //网络不可用，弹框提示，无网络
                showPopWindow(1);
            }
        }
    }

    /**
     * 显示提示框
     */
    private void showPopWindow(int flog) {
        View view;
        // The layout depends on connectivity at the moment the popup is shown, not on why it was
        // opened.
        if (!NetworkStatueUtil.isConnectInternet(this)) {
            view = View.inflate(this, R.layout.pop_netbad, null);
        } else {
            view = View.inflate(this, R.layout.pop_netperm, null);
        }

        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        // A focusable full-screen window with a transparent background; confirm closes it and, for
        // flog 1, which every caller passes, starts the upload again.
        final PopupWindow checkOutWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0));

        //显示在布局的中央
        checkOutWindow.showAtLocation(webview, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);

        //刷新状态
        checkOutWindow.update();

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOutWindow.dismiss();
                if (flog == 1) {
                    uploadXunFeiString();
                }
            }

        });
    }

    /**
     * 把生成的录音文件分割
     */
    public void splitMp3() {
        // Copies chunk i of recorder.mp3, starting at offset (i - 1) * filesize, to i.mp3, then
        // advances i and calls itself until a read returns -1. With the default 1 MiB chunks and a
        // 2.5 MiB recording, files 1 to 3 are written and i ends at 4.
        String filePath = Environment.getExternalStorageDirectory() + "/" + i + ".mp3";
        File file = new File(filePath);
        // Chunk size comes from the file_size preference, defaulting to 1 MiB; the buffer is that
        // large.
        int filesize = PreferencesManager.getInstance().getInt("file_size", 1 * 1024 * 1024);
        byte[] b = new byte[filesize];
        int n;
        try {
            // 一次读取1Mb
            try (RandomAccessFile raf = new RandomAccessFile(Environment.getExternalStorageDirectory() + "/recorder.mp3", "rw")) {
            raf.seek((long) (i - 1) * filesize);
            // 读取一段到buff
            if ((n = raf.read(b)) != -1) {
                FileOutputStream fos = new FileOutputStream(file);
                // 写入sd
                fos.write(b, 0, n);
                raf.close();
                fos.close();
                i++;
                splitMp3();
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把录制的音频上传讯飞
     */

    private void uploadXunFeiString() {
        // Builds the client with 10-second connect, read and write timeouts, then starts the chunk
        // chain at j = 1.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        diGui();

    }

    //递归上传文件
    private void diGui() {
        // When j passes the last chunk (i - 1), the run is over and both counters return to 1;
        // with no chunks (i = 1) this returns at once.
        if (j > i - 1) {
            i = 1;
            j = 1;
            return;
        }

        String user_id;
        user_id = PreferencesManager.getInstance().getString("user_id", "0");
        File file = new File(Environment.getExternalStorageDirectory() + "/" + j + ".mp3");


        RequestBody requestBody;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        requestBody = RequestBody
                .create(MediaType.parse("audio/mp3"), file);
        String img_url = file.getName();

        builder.addFormDataPart("upType", "record");
        //存储时间戳：文件创建时间戳+用户ID
        builder.addFormDataPart("lastModified", String.valueOf(file.lastModified()) + user_id);
        //请求上传文件的总数
        builder.addFormDataPart("total", String.valueOf(i - 1));
        //请求上传文件的序号
        builder.addFormDataPart("index", String.valueOf(j));
        //请求上传文件的名称
        builder.addFormDataPart("fileName", img_url);
        builder.addFormDataPart("data", img_url, requestBody);


        String url_file = Base_url_upload_file + "/block_upload/";
        Request request = new Request.Builder()
                .url(url_file)
                .post(builder.build())
                .tag(this)
                .build();

        // Each response either starts the next chunk or ends the run, so only one chunk is in
        // flight at a time.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //上传失败
                WebDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override

                    public void run() {
                        // On failure every chunk file up to i - 1 is removed, the counters are
                        // reset and the page receives reciveUpload('error').
                        for (int h = 0; h < i; h++) {
                            //删除本地mp3文件
                            File file = new File(Environment.getExternalStorageDirectory() + "/" + h + ".mp3");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        i = 1;
                        j = 1;
                        webview.loadUrl("javascript:reciveUpload('error');", null);

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // j advances before parsing, so the next diGui call sends the following chunk.
                j++;
                String string = response.body().string();
                JSONObject json = null;
                try {
                    //上传成功
                    json = new JSONObject(string);

                    String url = json.optString("url");
                    // optString returns "" when url is missing, which means more chunks are
                    // expected: this chunk is deleted and the next one sent.
                    if (url.isEmpty()) {
                        WebDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //删除本地mp3文件
                                file.delete();
                                diGui();
                            }
                        });
                    } else {
                        // A non-empty url ends the run: all chunk files are deleted, counters
                        // reset, and the page receives the url with a leading "/".
                        final String finalMes = "/" + url;

                        WebDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //删除本地mp3文件
                                file.delete();

                                for (int h = 0; h < i; h++) {
                                    //删除本地mp3文件
                                    File file = new File(Environment.getExternalStorageDirectory() + "/" + h + ".mp3");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                i = 1;
                                j = 1;

                                //获取到路径，放给h5
                                webview.loadUrl("javascript:reciveUpload('" + finalMes + "');", null);
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON takes the same cleanup and error path as a network
                    // failure.
                    onFailure(call, new IOException(e));
                }


            }

        });

    }

    public boolean checkInternetPermission() {
        boolean isCanUse = true;
        // Returns false only when the INTERNET permission is not granted.
        if (PermissionChecker.checkSelfPermission(this, "android.permission.INTERNET") != PermissionChecker.PERMISSION_GRANTED) {
            isCanUse = false;
        }
        return isCanUse;
    }

    /**
     * Opens NoticeImagePreviewActivity at the given index, the same way the ys_preview_imgs branch
     * does.
     */
    private void PreviewImg(int position, List<String> imageList) {
        Intent intent = new Intent(WebDetailActivity.this, NoticeImagePreviewActivity.class);
        intent.putExtra("imageList", (Serializable) imageList);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
