// Stand-in for Tencent X5's SslErrorHandler: cancel() hands on to the system WebView's handler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
