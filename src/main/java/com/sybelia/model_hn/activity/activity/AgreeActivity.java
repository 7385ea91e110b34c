/*
 * Shows the privacy page in an X5 WebView. initView configures the view and loads the page
 * straight away: JavaScript and DOM storage are on, zoom, password saving and file access are off,
 * and the page is fitted to the screen width. initData does nothing.
 */
package com.sybelia.model_hn.activity.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.sybelia.model_hn.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class AgreeActivity extends BaseActivity {
    private WebView webview;

    @Override
    public int setLayoutId() {
        return R.layout.activity_agree;
    }

    @Override
    public void initView() {
        webview=findViewById(R.id.webView);
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setAllowFileAccess(false);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // setMixedContentMode exists only from API 21, hence the version check before using the
        // platform constant.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setBlockNetworkImage(false);
        webview.setBackgroundColor(Color.WHITE);
        // The extension can be null, in which case the scrollbar setting is simply skipped.
        IX5WebViewExtension ix5 = webview.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        webview.requestFocus();
        // The current time in the v query parameter gives each load a distinct URL, so a cached
        // copy of the page is not reused.
        long ti_time = System.currentTimeMillis();
        webview.loadUrl(wap+"/qr/privacy?v="+ti_time,null);
    }

    @Override
    public void initData() {

    }
    /**
     * Public with a single View parameter, the signature an XML android:onClick handler needs; it
     * only closes the screen.
     */
    public void back(View view){
        finish();
    }
}
