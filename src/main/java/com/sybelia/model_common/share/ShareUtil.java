/*
 * Opens the Umeng share board for either a network image or a web link, and records each share
 * with the backend and with the page shown in a Tencent X5 WebView. One shared instance holds the
 * context, Activity, WebView, base URL and five tracking values. setContext must run before any
 * share, because ShareAction needs the Activity and PostShare needs the base URL; setValue
 * supplies the ids that each report carries. Image shares and web shares use separate listeners.
 * Both post a report and call the page's shareover with a target label when a share starts, and
 * both show toasts on result or error.
 */
package com.sybelia.model_common.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShareUtil {

    /**
     * The field is volatile so that the double-checked read in getInstance never sees a half-built
     * instance from another thread.
     */
    private static volatile ShareUtil shareUtil;
    /**
     * These three fields keep whatever the last setContext call passed in, and the singleton holds
     * them until the next call replaces them.
     */
    private Context context;
    private Activity activity;
    private WebView webView;
    /**
     * Tracking values copied into every share report by the listeners' onStart; they stay null
     * until setValue is called.
     */
    private String unit_class_id,school_id,active_id,sid,place;
    /**
     * Prefix of the report endpoint, read from preferences in setContext with a built-in default
     * when the key is absent.
     */
    private String Base_url;

    /**
     * The context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException. Base_url is re-read on every call, so a changed preference takes effect
     * the next time this runs.
     */
    public void setContext(Context context,WebView webView) {
        this.context = context;
        this.activity = (Activity) context;
        this.webView = webView;
        Base_url = PreferencesManager.getInstance().getString("Base_url", "https://sapibase.m.site.example");
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once an instance exists, and
     * the re-check inside the lock stops two racing threads from each creating one.
     */
    public static ShareUtil getInstance() {
        ShareUtil mInstance = shareUtil;
        if (mInstance == null) {
            synchronized (ShareUtil.class) {
                mInstance = shareUtil;
                if (mInstance == null) {
                    shareUtil = new ShareUtil();
                }
            }
        }
        return shareUtil;
    }

    /**
     * The values persist across shares until replaced, so call this before each share whose report
     * needs different ids.
     */
    public void setValue(String unit_class_id, String school_id, String active_id, String sid, String place){
        this.unit_class_id = unit_class_id;
        this.school_id = school_id;
        this.active_id = active_id;
        this.sid = sid;
        this.place = place;
    }

    // 分享图片
    public void ShareImage(String ImageUrl){
        // With a null or empty URL no board opens, and therefore nothing is reported to the
        // backend or the page.
        if (TextUtils.isEmpty(ImageUrl)) {
            return;
        }
        UMImage image = new UMImage(context, ImageUrl);//网络图片
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        // The board offers six targets, and its events go to umShareListenerimg.
        new ShareAction(activity)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN
                        , SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.QQ
                        , SHARE_MEDIA.QZONE
                        , SHARE_MEDIA.DINGTALK
                        , SHARE_MEDIA.WXWORK)
                .setCallback(umShareListenerimg)
                .open(config);
    }
    /**
     * Empty arguments are replaced by defaults. For example, ShareWeb(null, "", "X") shares the
     * default site URL with description 同步课堂分享 and title X.
     */
    public void ShareWeb(String Url,String describe,String title){
        if (TextUtils.isEmpty(Url)) {
            Url = "https://www.site.example";
        }
        if (TextUtils.isEmpty(describe)) {
            describe = "同步课堂分享";
        }
        if (TextUtils.isEmpty(title)) {
            title = "同步课堂";
        }

        // The thumbnail is always the bundled app logo, whatever the shared URL is.
        UMImage image = new UMImage(context, R.mipmap.app_logo);
        // Full-width commas are turned into ASCII commas before the link is built, so a，b becomes
        // a,b.
        UMWeb web = new UMWeb(Url.replace("，",","));
        web.setThumb(image);  //缩略图
        web.setDescription(describe);  //描述
        web.setTitle(title);  //标题
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        // This uses the same six targets as ShareImage, but events go to umShareListener.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN
                        , SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.QQ
                        , SHARE_MEDIA.QZONE
                        , SHARE_MEDIA.DINGTALK
                        , SHARE_MEDIA.WXWORK)
                .setCallback(umShareListener)
                .open(config);
    }

    /**
     * Listener for image shares. Its result handler also notifies the page a second time.
     */
    private UMShareListener umShareListenerimg = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The platform enum name is mapped to a Chinese label, and any unmatched name, QQ
            // included, falls through to the QQ label. Reporting happens at start, before the
            // outcome is known, so shares later cancelled or failed are still counted.
            if (share_media.toString().equals("WEIXIN")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"微信");
                webviewCallback("微信");
            } else if (share_media.toString().equals("WEIXIN_CIRCLE")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"朋友圈");
                webviewCallback("朋友圈");
            } else if (share_media.toString().equals("QZONE")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"QQ空间");
                webviewCallback("QQ空间");
            } else if (share_media.toString().equals("DINGTALK")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"钉钉");
                webviewCallback("钉钉");
            } else if (share_media.toString().equals("WXWORK")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"企业微信");
                webviewCallback("企业微信");
            } else {
                PostShare(sid,unit_class_id,school_id,active_id,place,"QQ");
                webviewCallback("QQ");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // WEIXIN and WXWORK show no toast. DINGTALK is not matched here, so it falls to the
            // else branch and shows DINGTALK分享成功了.
            if (share_media.toString().equals("WEIXIN")) {
            }else if (share_media.toString().equals("WEIXIN_CIRCLE")) {
                showShortToast("朋友圈分享成功了");
            }else if (share_media.toString().equals("QZONE")) {
                showShortToast("QQ空间分享成功了");
            }else if (share_media.toString().equals("WXWORK")) {
            }else {
                showShortToast(share_media + "分享成功了");
            }
            // After any result the page's shareover is called with no argument, in addition to the
            // labelled call made at start.
            if(webView != null){
                webView.loadUrl("javascript:shareover();");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            // On error the listener checks whether the needed app is installed; Moments checks
            // WeChat and QZONE checks QQ. An installed WXWORK shows no toast, and the Throwable is
            // not used.
            if (share_media.toString().equals("WEIXIN")) {
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.WEIXIN)){
                    showShortToast("请您先安装微信");
                }else {
                    showShortToast("微信分享失败了");
                }

            }else if(share_media.toString().equals("WEIXIN_CIRCLE")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.WEIXIN)){
                    showShortToast("请您先安装微信");
                }else {
                    showShortToast("朋友圈分享失败了");
                }

            }else if(share_media.toString().equals("QZONE")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.QQ)){
                    showShortToast("请您先安装QQ");
                }else {
                    showShortToast("QQ空间分享失败了");
                }
            }else if(share_media.toString().equals("DINGTALK")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.DINGTALK)){
                    showShortToast("请您先安装钉钉");
                }else {
                    showShortToast("钉钉分享失败了");
                }
            }else if(share_media.toString().equals("WXWORK")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.WXWORK)){
                    showShortToast("请您先安装企业微信");
                }
            }else {
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.QQ)){
                    showShortToast("请您先安装QQ");
                }else {
                    showShortToast(share_media + "分享失败了");
                }
            }

        }

        // Cancelling does nothing, and the start-time report has already been sent.
        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Listener for web shares. It differs from the image listener in giving DINGTALK its own
     * success toast, in not calling shareover after a result, and in logging the error.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (platform.toString().equals("WEIXIN")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"微信");
                webviewCallback("微信");
            } else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"朋友圈");
                webviewCallback("朋友圈");
            } else if (platform.toString().equals("QZONE")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"QQ空间");
                webviewCallback("QQ空间");
            } else if (platform.toString().equals("DINGTALK")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"钉钉");
                webviewCallback("钉钉");
            } else if (platform.toString().equals("WXWORK")) {
                PostShare(sid,unit_class_id,school_id,active_id,place,"企业微信");
                webviewCallback("企业微信");
            } else {
                PostShare(sid,unit_class_id,school_id,active_id,place,"QQ");
                webviewCallback("QQ");
            }
        }

        // As in the image listener, WEIXIN and WXWORK results show no toast.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.toString().equals("WEIXIN")) {
            }else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                showShortToast("朋友圈分享成功了");
            }else if (platform.toString().equals("QZONE")) {
                showShortToast("QQ空间分享成功了");
            }else if (platform.toString().equals("DINGTALK")) {
                showShortToast("钉钉分享成功了");
            }else if (platform.toString().equals("WXWORK")) {
            }else {
                showShortToast(platform + "分享成功了");
            }
        }
        //分享失败的回调
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // When the app is missing, the early return skips the log below, so only failures with
            // the app installed are logged. An installed WXWORK shows no toast but still reaches
            // the log.
            if (platform.toString().equals("WEIXIN")) {
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.WEIXIN)){
                    showShortToast("请您先安装微信");
                    return;
                }else {
                    showShortToast("微信分享失败了");
                }
            }else if(platform.toString().equals("WEIXIN_CIRCLE")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.WEIXIN)){
                    showShortToast("请您先安装微信");
                    return;
                }else {
                    showShortToast("朋友圈分享失败了");
                }
            }else if(platform.toString().equals("QZONE")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.QQ)){
                    showShortToast("请您先安装QQ");
                    return;
                }else {
                    showShortToast("QQ空间分享失败了");
                }
            }else if(platform.toString().equals("DINGTALK")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.DINGTALK)){
                    showShortToast("请您先安装钉钉");
                    return;
                }else {
                    showShortToast("钉钉分享失败了");
                }
            }else if(platform.toString().equals("WXWORK")){
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.WXWORK)){
                    showShortToast("请您先安装企业微信");
                    return;
                }
            }else {
                if(!UMShareAPI.get(context).isInstall(activity,SHARE_MEDIA.QQ)){
                    showShortToast("请您先安装QQ");
                    return;
                }else {
                    showShortToast(platform + "分享失败了");
                }
            }
            if(t != null){
                LogUtils.showLog("t.getMessage():"+t.getMessage());
            }
        }
        //分享取消的回调
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    // 从哪里进行分享此次点击
    public void PostShare(String sid, String classid, String schoolId,String activeId,String place,String to_share){
        // The six arguments go in unchanged, and platform is fixed to label this Android teacher
        // client.
        Map<String, String> param = new HashMap<>();
        param.put("sid",sid);
        param.put("unit_class_id",classid);
        param.put("school_id",schoolId);
        param.put("active_id",activeId);
        param.put("place",place);
        param.put("to_share",to_share);
        param.put("platform","android教师");
        // The request is fire-and-forget: both callbacks are empty, so failure or success changes
        // nothing in the app.
        OkHttpManager.getInstance().postRequest(context, Base_url + "/share/share_out", new LoadCallBack<String>(context, false) {
            @Override
            protected void onError(Call call, int errorType, Exception e) {
            }
            @Override
            protected void onSuccess(Call call, Response response, String result) throws IOException {
            }
        }, param);
    }

    /**
     * The label is placed inside single quotes in a javascript: URL. Every caller passes one of
     * six fixed Chinese labels, none of which contains a quote.
     */
    private void webviewCallback(String appState){
        if(webView != null){
            webView.loadUrl("javascript:shareover('"+ appState +"');", null);
        }
    }

    /**
     * Uses the context stored by setContext, so setContext must have run before any listener shows
     * a toast.
     */
    private void showShortToast(String Message){
        Toast.makeText(context,Message,Toast.LENGTH_SHORT).show();
    }
}
