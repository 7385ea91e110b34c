/*
 * Streams a URL's body with OkHttp into the app's external cache directory and relays progress,
 * completion or failure to a DownLoadObserver on the main thread. One shared instance and client
 * serve every call, and each download gets its own DownloadInfo, which the observer receives after
 * every chunk.
 */
package com.sybelia.model_lib.tools.update;

import android.os.Handler;
import android.os.Looper;

import com.sybelia.model_lib.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (the app's update) into the app's external cache, reporting progress.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(String url, final DownLoadObserver observer) {
        File dir = BaseApplication.getInstance().getExternalCacheDir();
        // The file name is the text after the URL's last '/', e.g. .../app-release.apk gives
        // app-release.apk.
        final DownloadInfo info = new DownloadInfo(url, new File(dir, url.substring(url.lastIndexOf('/') + 1)));
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls back on a worker thread; posting moves every observer call to the
                // main looper.
                main.post(() -> observer.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(info.getFile())) {
                    // A non-success status goes to onError through the catch below, like a network
                    // failure.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    info.setTotal(response.body().contentLength());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        info.setProgress(info.getProgress() + n);
                        // The same DownloadInfo is posted each time, so a queued onNext may
                        // already see later progress.
                        main.post(() -> observer.onNext(info));
                    }
                    main.post(observer::onComplete);
                } catch (IOException e) {
                    main.post(() -> observer.onError(e));
                }
            }
        });
    }
}
