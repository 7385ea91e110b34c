package com.sybelia.model_lib.tools.update;

/**
 * Receives a download's progress, end or failure on the main thread; downloadInfo holds the last
 * progress reported.
 */
public abstract class DownLoadObserver {
    protected DownloadInfo downloadInfo;

    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
