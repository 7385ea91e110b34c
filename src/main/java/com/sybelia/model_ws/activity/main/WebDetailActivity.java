/*
 * Hosts a web page inside an X5 WebView and lets that page drive native features through a single
 * JavaScript bridge. Commands arrive as comma-separated strings in AndroidtoJs.Interactive, which
 * dispatches on their prefix to video and audio playback, the camera, sharing, voice recording,
 * the dialer and an app update. Results go back to the page by loading javascript: URLs such as
 * playfinished(), shareover() and reciveUpload(). Actions that need a permission are deferred: the
 * bridge stores its arguments in fields and calls requestMyPermission, and the PermissionEvent
 * subscriber later completes or refuses them. Recording state lives in mRecorder, partIndex and
 * uploadIndex, which splitMp3 and diGui advance and reset together.
 */
package com.sybelia.model_ws.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.alibaba.android.arouter.launcher.ARouter;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.bean.VersionResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NetworkStatueUtil;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.crame.TakePhotoActivity;
import com.sybelia.model_lib.tools.imagepicker.util.ProviderUtil;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadInfo;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.view.BarView;
import com.sybelia.model_ws.R;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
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
 * Lifecycle is driven by BaseActivity: setLayoutId supplies the layout, and initView configures
 * and loads the page; initData is empty.
 */
public class WebDetailActivity extends BaseActivity{

    private WebView webview;
    private ProgressBar pb;
    /**
     * Image URL taken from a ys_pic_share command and read back when the SHARE_IMG permission
     * event arrives.
     */
    private String share_url;
    private LinearLayout layoutFail;
    private File downloadFile;
    /**
     * Progress dialog shown while an update package downloads; it is created by progress() and
     * dismissed by the download observer.
     */
    KProgressHUD hud;
    /**
     * Paper id taken from a ys_photo command, later sent with the uploaded photo and used to build
     * the page loaded afterwards.
     */
    private String priper_id;
    /**
     * Token read for a ys_get_token command and passed into window_get_token on the UI thread.
     */
    private String tokenData;
    /**
     * Request code for TakePhotoActivity; onActivityResult only uploads results carrying this
     * code.
     */
    private static final int PHOTO = 7000;
    private String photoPath;
    /**
     * Fields of the last ys_share command; indexes 1 to 3 are read as title, text and URL when
     * SHARE_STORE is granted.
     */
    private String[] share_str;
    /**
     * Player for ys_start_audio; it is released and set to null on completion and on destroy, and
     * replaced by a fresh instance on stop, back navigation and ys_stop_audio.
     */
    private MediaPlayer musicPlayer;


    /**
     * Callback for web-link shares started by ShareWeb; on success it tells the page through
     * shareover().
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Platforms are matched by their enum name text; WEIXIN success shows no toast, while
            // every other platform shows one.
            if (platform.toString().equals("WEIXIN")) {

            }else if(platform.toString().equals("WEIXIN_CIRCLE")){
                Toast.makeText(WebDetailActivity.this,"朋友圈分享成功了", Toast.LENGTH_SHORT).show();
            }else if(platform.toString().equals("QZONE")){
                Toast.makeText(WebDetailActivity.this,"QQ空间分享成功了", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(WebDetailActivity.this, platform + "分享成功了", Toast.LENGTH_SHORT).show();
            }
            // Runs after any successful share, WEIXIN included, so the page can react to the share
            // completing.
            webview.loadUrl("javascript:shareover();", null);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if (platform.toString().equals("WEIXIN")) {
                Toast.makeText(WebDetailActivity.this, "微信分享失败了", Toast.LENGTH_SHORT).show();
            }else if(platform.toString().equals("WEIXIN_CIRCLE")){
                Toast.makeText(WebDetailActivity.this,"朋友圈分享失败了", Toast.LENGTH_SHORT).show();
            }else if(platform.toString().equals("QZONE")){
                Toast.makeText(WebDetailActivity.this,"QQ空间分享失败了", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(WebDetailActivity.this, platform + "分享失败了", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * Callback for image shares from ShareImage; it behaves like umShareListener but also logs the
     * platform on error.
     */
    private UMShareListener umShareListenerimg = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.toString().equals("WEIXIN")) {

            }else if(platform.toString().equals("WEIXIN_CIRCLE")){
                Toast.makeText(WebDetailActivity.this,"朋友圈分享成功了", Toast.LENGTH_SHORT).show();
            }else if(platform.toString().equals("QZONE")){
                Toast.makeText(WebDetailActivity.this,"QQ空间分享成功了", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(WebDetailActivity.this, platform + "分享成功了", Toast.LENGTH_SHORT).show();
            }
            webview.loadUrl("javascript:shareover();", null);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.showLog("SHARE_MEDIA"+platform.toString());
            if (platform.toString().equals("WEIXIN")) {
                Toast.makeText(WebDetailActivity.this, "微信分享失败了", Toast.LENGTH_SHORT).show();
            }else if(platform.toString().equals("WEIXIN_CIRCLE")){
                Toast.makeText(WebDetailActivity.this,"朋友圈分享失败了", Toast.LENGTH_SHORT).show();
            }else if(platform.toString().equals("QZONE")){
                Toast.makeText(WebDetailActivity.this,"QQ空间分享失败了", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(WebDetailActivity.this, platform + "分享失败了", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public int setLayoutId() {
        return R.layout.activity_web_detail_ws;
    }

    /**
     * Runs on first creation and again from the reload button, so every step here must tolerate
     * being repeated; the EventBus check prevents a second registration.
     */
    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The launching intent must carry detail_url, because the contains calls below dereference
        // it.
        String url = getIntent().getStringExtra("detail_url");

        // Adds the stored token only when the URL lacks one; for example "a/b" becomes
        // "a/b?tbkt_token=T" and "a/b?x=1" becomes "a/b?x=1&tbkt_token=T", with "0" sent when no
        // token is stored.
        if (!url.contains("tbkt_token")) {
            String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
            if (url.contains("?")) {
                url += "&tbkt_token=" + token;
            } else {
                url += "?tbkt_token=" + token;
            }
        }
        Button btn = findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same comma layout as a ys_share command: index 0 is skipped, then
                // title, text and URL follow.
                String str="ysxxx,title,text,http://www.baidu.com";
                String[] str_s=str.split(",");
                String title=str_s[1];
                String text=str_s[2];
                String url=str_s[3];
                ShareWeb(url,text,title);
            }
        });

        webview = findViewById(R.id.webview);
        layoutFail = findViewById(R.id.layout_fail);
        Button btnReload = findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the failure panel before rerunning the full setup, which reloads the
                // starting URL.
                layoutFail.setVisibility(View.GONE);
                initView();
            }
        });
        // Stores a flag in shared preferences on every page open so that other screens reading
        // refresh_home can act on it.
        PreferencesManager.getInstance().putBoolean("refresh_home", true);
        // Registers a static listener on VideoPlayActivity so that a finished video is reported
        // back to this page through ys_video_submit().
        VideoPlayActivity.setOnVideoComListener(new VideoPlayActivity.OnVideoComListener() {
            @Override
            public void onVideoCom() {
                LogUtils.showLog("前端方法ys_video_submit()");
                webview.loadUrl("javascript:ys_video_submit();",null);
            }
        });
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        // JavaScript must be enabled for both the bridge and the javascript: callbacks used
        // throughout; DOM storage and the app cache let the page keep its data.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP resources instead of blocking
            // every one of them.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setBlockNetworkImage(false);
        settings.setDefaultFontSize(16);//设置字体默认大小
        settings.setMinimumFontSize(1);//设置 WebView 支持的最小字体大小
        //设置字体缩放比例
        settings.setTextZoom(100);
        // The page receives the bridge under the name appobject, so its scripts call
        // appobject.Interactive(...).
        webview.setBackgroundColor(Color.WHITE);
        //设置js调用java
        webview.addJavascriptInterface(new AndroidtoJs(), "appobject");


        // The X5 extension object can be null, for example when only the system WebView is
        // available, so it is checked before use.
        IX5WebViewExtension ix5 = webview.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and otherwise shows it with the current value, which fits
                // the 0 to 100 range set by setMax.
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
                // Connectivity is checked only after the page finishes; when offline, the failure
                // panel appears 2000 ms later through a Handler bound to the calling thread's
                // Looper.
                if (NetworkStatueUtil.isConnectInternet(WebDetailActivity.this)) {
                    layoutFail.setVisibility(View.GONE);
                } else {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            layoutFail.setVisibility(View.VISIBLE);
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 2000);//设置延迟
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the current page's host stay in the WebView, and links to other hosts
                // go to an external app; returning true stops the WebView from also loading the
                // URL itself.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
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
                // Cancelling makes any page with a certificate error fail to load instead of
                // proceeding.
                sslErrorHandler.cancel();
            }
        });
        webview.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webview.requestFocus();
        // Consumes every long press, so the WebView's default long-press handling never runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Joins the version and platform parameters with "&", so this relies on the URL already
        // having a query string, which the token step adds when it is missing.
        webview.loadUrl(url+"&app_version="+Util.getAppVersion(this)+"&platform=1", null);
    }
    @Override
    public void initData() {

    }

    /**
     * Completes actions that AndroidtoJs deferred through requestMyPermission; the permission
     * strings match the tags it passes there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent permissionEvent) {
        // Id 0 runs the stored action; any other id shows the matching explanation dialog instead.
        if (permissionEvent.getEventId() == 0) {
            switch (permissionEvent.getPermission()) {
                case "SHARE_STORE":
                    String[] str_s=share_str;
                    String title=str_s[1];
                    String text=str_s[2];
                    String url=str_s[3];
                    ShareWeb(url,text,title);
                    break;
                case "SHARE_IMG":
                    ShareImage(share_url);
                    break;
                case "PHOTO_CAMERA":
                    Intent intent = new Intent();
                    intent.setClass(this, TakePhotoActivity.class);
                    startActivityForResult(intent, PHOTO);
                    break;
                default:
                    break;
            }
        } else {
            switch (permissionEvent.getPermission()) {
                case "SHARE_STORE":
                    PermissionPopUtil.showStoragePermissionDialog(this);
                    break;
                case "SHARE_IMG":
                    PermissionPopUtil.showStoragePermissionDialog(this);
                    break;
                case "PHOTO_CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must run before playAudio: it creates the player when none exists and sets the listeners on
     * every call, so a player replaced in onStop or onKeyDown gets them back.
     */
    private void initAudio(){
        if(musicPlayer == null){
            musicPlayer = new MediaPlayer();
        }
        // Playback starts from this prepared callback, not from playAudio.
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releases the player on completion and sets it to null, so the next
                // ys_start_audio builds a new one; the page is then told through playfinished().
                if(musicPlayer!=null){
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer=null;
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
    //音频播放
    private void playAudio(String url){
        // reset() returns a reused player to its idle state so a new data source can be set.
        try {
            musicPlayer.reset();
            Uri uri = Uri.parse(url);
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://task.m.tbkt.cn");

            musicPlayer.setDataSource(WebDetailActivity.this, uri, headers);
            musicPlayer.prepare();
        } catch (IOException e) {
            // A failed load still calls playfinished(), so the page learns that playback is over.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:playfinished();", null);
                }
            });
        }
    }
    /**
     * Leaving the screen stops audio and swaps in an unconfigured player, and the page is told
     * that playback finished.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(musicPlayer !=null){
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
    // 设置回退
    // 覆盖 Activity 类的 onKeyDown (int keyCode, KeyEvent event) 方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, stopping audio; only when there is no history does
        // the default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            if(musicPlayer!=null){
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = new MediaPlayer();
            }
            webview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK, which needs it for the callbacks of app-based
        // shares; only PHOTO results with data are then treated as photos.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO && data != null) {
            photoPath = data.getStringExtra("path");
            LogUtils.showLog("拍照交作业路径" + photoPath);
            uploadMyFile(new File(photoPath));
        }
    }

    /**
     * Second step of the photo flow: TakePhotoActivity returns a path, the file is posted as raw
     * bytes, and the returned file_url is handed to upLoadDataToServer on the UI thread.
     */
    private void uploadMyFile(File photoPath) {
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, photoPath);
        String upLoadKey = PreferencesManager.getInstance().getString("upLoadKey", "");
        // The upload key comes from preferences, and an empty string is sent when it is missing.
        String url = Base_url_upload_file + "/swf_upload/?upcheck=" + upLoadKey + "&upType=portrait";
        Request request = new Request.Builder()
                .url(url)
                .post(fileBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebDetailActivity.this.showCenterToastCenter("网络不可用，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed on OkHttp's callback thread; only the follow-up call is moved
                // to the UI thread.
                UpLoadResultBean upLoadResultBean = UpLoadResultBeanObject.getUpLoadResultBean(response.body().string());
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
     * Final step of the photo flow: it links the uploaded file to the paper and, on an "ok"
     * response, shows the server message and loads the task page.
     */
    private void upLoadDataToServer(String file_url, String priper_id) {
        Map<String, String> map = new HashMap<>();
        map.put("photo", file_url);
        map.put("paper_id", priper_id);
        OkHttpManager.getInstance().postRequest(this, Base_url_xcp + "/xcp/stu/post/test/photo", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    WebDetailActivity.this.showCenterToastCenter(resultBean.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For paper id 15 and token T the path ends in
                            // "/task/parent/15?tbkt_token=T".
                            String url = Base_url_vue_xcp + "/task/parent/" + WebDetailActivity.this.priper_id + "?tbkt_token=" + PreferencesManager.getInstance().getString("tbkt_token", "");
                            webview.loadUrl(url, null);
                        }
                    });
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception exception) {
                WebDetailActivity.this.showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Empty arguments fall back to fixed defaults, so a share dialog always opens, even for a
     * partial ys_share command.
     */
    private void ShareWeb(String url,String text,String title) {
        if (TextUtils.isEmpty(url)){
            url="https://www.tbkt.cn";
        }
        if (TextUtils.isEmpty(text)){
            text="同步课堂分享";
        }
        if (TextUtils.isEmpty(title)){
            title="同步课堂";
        }
        UMImage thumb = new UMImage(this, R.drawable.app_logo);
        // Commands are split on ASCII commas, so a comma inside the URL can only arrive in its
        // full-width form, which is converted back here.
        String share_url=url.replace("，",",");
        UMWeb web = new UMWeb(share_url);
        web.setThumb(thumb);  //缩略图
        web.setDescription(text);//描述
        web.setTitle(title);//标题

        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(umShareListener)
                .open();
    }
    /**
     * Bridge exposed to page scripts as appobject; the single Interactive method receives every
     * command.
     */
    public class AndroidtoJs{// 这个类成员方法：JS要调用的方法

        // 不用JS调用的方法就不用加注解，否则就要加注解@JavascriptInterface
        @JavascriptInterface
        public void Interactive(String str){
            // Branches test with contains and the first match wins, so command names must not
            // contain one another; for example "ys_video_nofast,x" does not contain "ys_video,"
            // and reaches the second branch. Calls that touch the WebView are posted through
            // runOnUiThread.
            LogUtils.showLog("前端调用方法标记----"+str);
            if(str.contains("ys_video,")){
                // The argument is everything after the first comma, so "ys_video,abc" plays "abc";
                // type 0 and type 1 tell VideoPlayActivity the two modes apart.
                String video_url=str.substring(str.indexOf(",")+1,str.length());
                Intent intent=new Intent();
                intent.putExtra("video_url",video_url);
                intent.putExtra("type",0);
                intent.setClass(WebDetailActivity.this, VideoPlayActivity.class);
                WebDetailActivity.this.startActivity(intent);
            }else if(str.contains("ys_video_nofast")){
                String video_url=str.substring(str.indexOf(",")+1,str.length());
                Intent intent=new Intent();
                intent.putExtra("video_url",video_url);
                intent.putExtra("type",1);
                intent.setClass(WebDetailActivity.this, VideoPlayActivity.class);
                WebDetailActivity.this.startActivity(intent);
            }else if(str.equals("ys_nouser")){
                ARouter.getInstance().build("/app/login").navigation();
                AppManager.getAppManager().finishAllActivity();
            }else if(str.contains("ys_start_audio,")){
                String audio_url=str.substring(str.indexOf(",")+1,str.length());
                initAudio();
                playAudio(audio_url);
            }else if(str.contains("ys_pause_audio")){
                if(musicPlayer!=null){
                    musicPlayer.pause();
                }
            }else if(str.contains("ys_goon_audio")){
                if(musicPlayer!=null){
                    musicPlayer.start();
                }
            }else if(str.contains("ys_stop_audio")){
                if(musicPlayer!=null){
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = new MediaPlayer();
                }
            }else if(str.contains("ys_finish")){
                WebDetailActivity.this.finish();
            }else if(str.contains("ys_clean_history")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.clearHistory();
                    }
                });
            }else if(str.contains("ys_task_kwhd")){
                // The sid is everything after the first comma and is passed to the extra-task
                // screen by route.
                String sid=str.substring(str.indexOf(",")+1,str.length());
                ARouter.getInstance().build("/common/sendExtraActivity")
                        .withString("sid",sid)
                .navigation(WebDetailActivity.this);
            }else if(str.contains("ys_task_result_kwhd")){
                // The command needs two commas: "ys_task_result_kwhd,12,34" gives message id "12"
                // and unit class id "34"; with only one comma, indexOf returns -1 and substring
                // throws.
                String noticedate=str.substring(str.indexOf(",")+1,str.length());
                String messages_id=noticedate.substring(0,noticedate.indexOf(","));
                String unit_class_id=noticedate.substring(noticedate.indexOf(",")+1,noticedate.length());
                ARouter.getInstance().build("/common/extraActivityDetail")
                        .withString("messageId", messages_id)
                        .withString("unitClassId", unit_class_id)
                        .navigation();
            }else if(str.contains("ys_share")){
                // Stores the fields for the SHARE_STORE event; Event reads indexes 1 to 3, so the
                // command needs at least four comma-separated parts.
                share_str=str.split(",");
                WebDetailActivity.this.requestMyPermission("android.permission.READ_EXTERNAL_STORAGE", "SHARE_STORE");
            }else if (str.contains("ys_photo")) {
                // The paper id is kept for the upload that follows the photo.
                priper_id = str.substring(str.indexOf(",") + 1);
                //拍照仅调用相机权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 on, camera access goes through the runtime permission flow,
                    // which ends in Event(PermissionEvent); older versions test the camera
                    // directly.
                    WebDetailActivity.this.requestMyPermission("android.permission.CAMERA", "PHOTO_CAMERA");
                } else if (PermissionUtil.cameraIsCanUse()) {
                    Intent intent = new Intent();
                    intent.setClass(WebDetailActivity.this, TakePhotoActivity.class);
                    startActivityForResult(intent, PHOTO);
                } else {
                    PermissionPopUtil.showCameraPermissionDialog(WebDetailActivity.this);
                }
            } else if (str.contains("ys_take_phone")) {
                // Opens the dialer with the text after the first comma.
                String tel = str.substring(str.indexOf(",") + 1);
                WebDetailActivity.this.callPhone(tel);
            }else if(str.contains("ys_get_token")){
                tokenData = PreferencesManager.getInstance().getString("tbkt_token", "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:window_get_token('"+tokenData+"');", null);
                    }
                });
            }else if(str.contains("ys_pic_share")){
                // The image URL is kept for the SHARE_IMG event and shared once storage permission
                // is granted.
                share_url=str.substring(str.indexOf(",")+1);
                WebDetailActivity.this.requestMyPermission("android.permission.READ_EXTERNAL_STORAGE", "SHARE_IMG");
            }else if(str.contains("ys_no_class")){
                ARouter.getInstance().build("/app/addClass").withString("noClass","noClass").navigation();
            }else if ("ys_start_record".equals(str)) {
                // Recording commands are matched with equals, so they must arrive without
                // arguments.
                startRecord();
            }else if(str.contains("ys_openbrowser")){
                // Only the text between the first and second comma is used as the address.
                String[] urls=str.split(",");
                String url=urls[1];
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } else if ("ys_pause_record".equals(str)) {
                pauseRecord();
            } else if ("ys_stop_record".equals(str)) {
                stopRecord();
            }else if(str.contains("ys_per,1")){
                // Both ys_per variants trigger the same page callback, per_resfun().
                WebDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调用前端显示数据方法
                        webview.loadUrl("javascript:per_resfun()", null);
                    }
                });
            }else if(str.contains("ys_per,2")){
                WebDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调用前端显示数据方法
                        webview.loadUrl("javascript:per_resfun()", null);
                    }
                });
            }else if(str.contains("ys_update_version")){
                WebDetailActivity.this.version_check();
            }else if(str.contains("ys_refresh_shopping")){
                // This posts "refresh_shop", which this activity's own String subscriber ignores
                // because it only handles "Refresh".
                EventBus.getDefault().post("refresh_shop");
            }
        }
    }

    /**
     * Receives String events from EventBus on the main thread; only "Refresh" reloads the current
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String Event) {
        if(Event.equals("Refresh")){
            LogUtils.showLog("Event: Refresh");
            webview.reload();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the player when the screen is destroyed, whichever instance is current.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * ACTION_DIAL only fills in the number in the dialer; the user still places the call.
     */
    private void callPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Shares the image URL stored from ys_pic_share; an empty URL opens nothing.
     */
    private void ShareImage(String url){
        if (TextUtils.isEmpty(url)){
            return;
        }
        UMImage image = new UMImage(this, url);
        new ShareAction(this)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(umShareListenerimg)
                .open();
    }
    /**
     * The recorder always writes recorder.mp3 at the root of external storage; splitMp3 reads the
     * same path.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(),"recorder.mp3"));

    private void startRecord(){
        try {
            // Starts only when PermissionUtil reports a usable microphone (state 1); otherwise the
            // microphone permission dialog appears.
            if(PermissionUtil.getRecordState()==1){
                mRecorder.setPause(false);
                mRecorder.start();
            }else{
                PermissionPopUtil.showMICPermissionDialog(WebDetailActivity.this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void pauseRecord(){
        mRecorder.setPause(true);
    }

    /**
     * Stopping finalises recorder.mp3, splits it into numbered parts and then uploads them, or
     * shows a popup when the permission or the network is missing.
     */
    private void stopRecord(){
        mRecorder.stop();
        splitMp3();
        if(!checkInternetPermission()){
            showPopWindow(1);
        }else{
            if(NetworkStatueUtil.isConnectInternet(this)) {
                uploadXunFeiString();
            }else{
                showPopWindow(1);
            }
        }
    }
    /**
     * The layout depends on the current connection; confirming closes the popup, and since both
     * callers pass 1 it then retries the upload.
     */
    private void showPopWindow(int isupload){//正常，网络不好或者无权限
        View contentView;
        if(!NetworkStatueUtil.isConnectInternet(this)){
            contentView= View.inflate(this, R.layout.pop_netbad,null);
        }else{
            contentView= View.inflate(this, R.layout.pop_netperm,null);
        }
        TextView cancel = (TextView)contentView.findViewById(R.id.tv_confirm);
        // Full-screen and focusable, so the popup takes input until it is dismissed.
        final PopupWindow checkOutWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 在中间显示
        checkOutWindow.showAtLocation(webview, Gravity.CENTER, 0, 0);
        // 设置动画效果
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                if(isupload==1){
                    uploadXunFeiString();
                }
            }
        });
    }

    //拆分大文件为mp3
    private int partIndex=1;
    /**
     * partIndex is the number of the next part to write, so after splitting partIndex - 1 equals
     * the number of parts; uploadIndex is the next part to send. Both restart at 1 after an upload
     * finishes or fails.
     */
    private int uploadIndex=1;   //代表需要上传小文件的index

    OkHttpClient mOkHttpClient;
    /**
     * Recursively copies recorder.mp3 into parts named 1.mp3, 2.mp3 and so on, one call per part,
     * until a read returns -1.
     */
    public void splitMp3() {
        File saveLog = new File(Environment.getExternalStorageDirectory() + "/" +partIndex+".mp3");
        // The part size comes from preferences and defaults to 1048576 bytes; a 2.5 MiB recording
        // gives 1.mp3 and 2.mp3 of 1 MiB each and 3.mp3 of 0.5 MiB, leaving partIndex at 4.
        int currentPart=PreferencesManager.getInstance().getInt("file_size", 1048576);
        byte[] bytes = new byte[currentPart];
        try (RandomAccessFile raf = new RandomAccessFile(Environment.getExternalStorageDirectory() + "/recorder.mp3", "rw")) {    //读取mp3源文件
            // Part n starts at byte (n - 1) * size; for part 3 at the default size that is
            // 2097152.
            raf.seek((partIndex-1) * currentPart);
            int readNum = raf.read(bytes);
            // A read at or past the end returns -1, which ends the recursion without creating an
            // empty part.
            if(readNum==-1){
                return;
            }
            FileOutputStream fos = new FileOutputStream(saveLog);
            fos.write(bytes,0,readNum);
            raf.close();
            fos.close();
            // partIndex has to advance before the recursive call, so the next call reads the next
            // slice and names it correctly.
            partIndex++;
            splitMp3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a client with 10-second timeouts for every part request, then starts the upload with
     * part 1.
     */
    private void uploadXunFeiString(){
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        diGui();
    }
    /**
     * Sends one part per call and calls itself again from the response until the server returns a
     * URL.
     */
    private void diGui(){
        // Stops once every part has been sent; with three parts partIndex is 4, so the stop
        // happens when uploadIndex reaches 4.
        if(uploadIndex>partIndex-1){
            return;
        }
        String userId=PreferencesManager.getInstance().getString("user_id", "0");
        File file1=new File(Environment.getExternalStorageDirectory() + "/" +uploadIndex+".mp3");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("audio/mp3"),file1);
        String name=file1.getName();
        builder.addFormDataPart("upType", "record");
        // The id field is the file's modification time followed by the user id, so 123 and "42"
        // give "12342".
        builder.addFormDataPart("lastModified", String.valueOf(file1.lastModified())+userId);
        // total and index tell the server how many parts to expect and which one this is.
        builder.addFormDataPart("total",String.valueOf(partIndex-1));
        builder.addFormDataPart("index",String.valueOf(uploadIndex));
        builder.addFormDataPart("fileName",name);
        builder.addFormDataPart("data", name, body);
        Request request = new Request.Builder().url(Base_url_upload_file+"/block_upload/").post(builder.build()).tag(this).build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes 0.mp3 to (partIndex - 1).mp3, which covers every part written,
                        // resets both counters, and reports 'error' to the page.
                        for(int i=0;i<partIndex;i++){
                            File file=new File(Environment.getExternalStorageDirectory() + "/" +i+".mp3");
                            if (file.exists()){
                                file.delete();
                            }
                        }
                        partIndex=1;
                        uploadIndex=1;
                        webview.loadUrl("javascript:reciveUpload('error');",null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Advances before parsing, so the next diGui call sends the following part.
                uploadIndex++;
                String body = response.body().string(); //解析返回体
                try {
                    JSONObject jsonObject=new JSONObject(body);
                    String url=jsonObject.optString("url");
                    // An empty url means the server wants more parts: this part is deleted and the
                    // next one is sent.
                    if(url.isEmpty()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file1.delete();
                                diGui();
                            }
                        });
                    }else{
                        // A non-empty url is the final result; the page receives it with a leading
                        // slash after the remaining parts are deleted and the counters are reset.
                        String finalMes="/"+jsonObject.optString("url");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                file1.delete();   //删除小文件
                                for(int i=0;i<partIndex;i++){
                                    File file=new File(Environment.getExternalStorageDirectory() + "/" +i+".mp3");
                                    if (file.exists()){
                                        file.delete();
                                    }
                                }
                                partIndex=1;
                                uploadIndex=1;
                                webview.loadUrl("javascript:reciveUpload('"+finalMes+"');",null);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON goes through the failure path, so cleanup and the
                    // 'error' callback still run.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
    /**
     * 检查网络权限
     */
    public boolean checkInternetPermission() {
        int permission = PermissionChecker.checkSelfPermission(this,
                "android.permission.INTERNET");
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the config service whether the installed version code needs updating; version_type is
     * sent as "2".
     */
    public void version_check(){
        Map<String, String> map = new HashMap<>();
        int version = Util.getVersionCode();
        map.put("version_code", version+"");
        map.put("version_type", "2");
        OkHttpManager.getInstance().postRequest(this, Base_url_config+"/api/version_check/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                LogUtils.showLog(data);
                VersionResultBean versionResultBean = new Gson().fromJson(data, VersionResultBean.class);
                if ("ok".equals(versionResultBean.getResponse())) {
                    // An is_update of 1 or 2 records check_version as true and starts the
                    // download; any other value records false.
                    if(versionResultBean.getData().getIs_update()==1||versionResultBean.getData().getIs_update()==2){
                        PreferencesManager.getInstance().putBoolean("check_version",true);
                        progress(versionResultBean);
                    }else{
                        PreferencesManager.getInstance().putBoolean("check_version",false);
                    }
                } else {
                    Toast.makeText(WebDetailActivity.this, versionResultBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception exception) {
                LogUtils.showLog(errorCode+"=statusCode");
                 showShortToast("检查更新");
            }
        }, map);
    }

    private void progress(VersionResultBean versionResultBean) {
        BarView bar = new BarView(this);
        // The dialog cannot be cancelled, so it stays until the download completes or fails.
        hud = KProgressHUD.create(this)
                .setCustomView(bar)
                .setLabel("正在下载")
                .setCancellable(false)
                .setMaxProgress(100)
                .show();
        xiazaiAPK(versionResultBean,hud);
    }
    /**
     * From API 24 on, the package is exposed through a FileProvider content URI with a read grant;
     * earlier versions pass a file URI directly.
     */
    private void openFile(File file) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String PROVIDER=ProviderUtil.getFileProviderName((Context) this);
            Uri contentUri = FileProvider.getUriForFile(this,PROVIDER , file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    /**
     * Streams the update through DownloadManager, shows progress in the dialog, and opens the
     * installer when the download completes.
     */
    private void xiazaiAPK(VersionResultBean versionResultBean, KProgressHUD hud) {
        DownloadManager.getInstance().download( versionResultBean.getData().getDownload_url(), new DownLoadObserver() {
            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                // Rounds the percentage up, so 250 of 1000 bytes shows 25 and 1 of 1000 shows 1.
                int progress = (int) Math.ceil((downloadInfo.getProgress() / (double) downloadInfo.getTotal()) * 100);
                hud.setProgress(progress);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hud.dismiss();
            }
            @Override
            public void onComplete() {
                //下载完成
                if (downloadInfo != null) {
                    // downloadInfo is inherited, not a field of this activity; it is null-checked
                    // because completion can arrive without any progress update.
                    downloadFile = downloadInfo.getFile();
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            openFile(downloadInfo.getFile());
                            hud.dismiss();
                        }
                    };
                    // The installer opens and the dialog closes 1000 ms after completion, through
                    // a Handler bound to the calling thread's Looper.
                    handler.sendEmptyMessageDelayed(0, 1000);//设置延迟;
                }
            }
        });
    }

    private void CallBrowser(String url){
        Uri uri = Uri.parse("https://www.baidu.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
