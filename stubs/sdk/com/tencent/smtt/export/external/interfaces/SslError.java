// Stand-in for Tencent X5's SslError: the app only passes it on, so it carries nothing.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
