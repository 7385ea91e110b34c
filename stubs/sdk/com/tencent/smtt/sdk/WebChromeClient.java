// Stand-in for Tencent X5's WebChromeClient: the progress callback the app overrides; the X5 WebView stand-in calls it from the system client.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
