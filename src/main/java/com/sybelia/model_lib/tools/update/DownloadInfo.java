/*
 * Download state that DownloadManager creates and fills while streaming: url and file are fixed at
 * construction, while total and progress change only through package-private setters.
 */
package com.sybelia.model_lib.tools.update;

import java.io.File;

/**
 * A download's state: bytes received of total, into file.
 */
public class DownloadInfo {
    private final String url;
    private final File file;
    /**
     * Body length as the response reports it, -1 when unknown.
     */
    private long total;
    private long progress;

    DownloadInfo(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public long getTotal() {
        return total;
    }

    void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    void setProgress(long progress) {
        this.progress = progress;
    }
}
