// Stand-in for Tencent X5's IX5WebViewExtension: the one scroll-bar setting the app makes.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
