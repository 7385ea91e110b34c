// Stand-in for kjframe's KJHttp: JSON posts over okhttp, answered on the main thread.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All requests share one OkHttpClient; status 2xx goes to onSuccess(body), any other status to
 * onFailure(status, body), and I/O failures to onFailure(-1, message).
 */
public class KJHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A POST is never answered from a cache, so useCache changes nothing. */
    public void jsonPost(String url, HttpParams params, boolean useCache, final HttpCallBack callback) {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, params.getJsonParams()));
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                mainHandler.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(code, body);
                    }
                });
            }
        });
    }
}
