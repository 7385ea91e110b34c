/*
 * Sends GET and form-POST requests through one shared OkHttpClient and reports each outcome to a
 * LoadCallBack on the main thread. Both public methods hand a builder to request(), which adds the
 * token header, opens the callback's dialog and queues the call. OkHttp's thread then reads the
 * body and posts the result to the main-thread handler.
 */
package com.sybelia.model_lib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: every request carries the stored login token (header tbkt-token) and
 * answers its LoadCallBack on the main thread with the body text.
 */
public class OkHttpManager {
    private static OkHttpManager instance;
    /**
     * Shared by every request; a connect that takes over 10 seconds, or a read stalled over 20
     * seconds, ends in onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public void getRequest(Context context, String url, LoadCallBack<String> callBack) {
        request(new Request.Builder().url(url).get(), callBack);
    }

    public void postRequest(Context context, String url, LoadCallBack<String> callBack, Map<String, ?> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value is sent as an empty string and any other value as its
                // String.valueOf text, e.g. 5 as "5"; a null map sends an empty form.
                body.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        request(new Request.Builder().url(url).post(body.build()), callBack);
    }

    private void request(Request.Builder builder, final LoadCallBack<String> callBack) {
        // The token is read on every request, so one saved after login applies to the next call;
        // "0" is sent when none is stored.
        builder.addHeader("tbkt-token", PreferencesManager.getInstance().getString("tbkt_token", "0"));
        callBack.onRequestBefore();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish();
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body;
                try {
                    // The body is read here on OkHttp's thread because string() blocks on I/O; a
                    // read failure takes the same path as a network failure.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LogUtils.showLog(call.request().url() + " -> " + body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish();
                        // onFinish runs first in every branch, so the dialog is gone before any
                        // callback code runs; a non-2xx status reaches onError with the HTTP code,
                        // and the body is not passed on.
                        if (!response.isSuccessful()) {
                            callBack.onError(call, response.code(), new IOException(response.message()));
                            return;
                        }
                        try {
                            callBack.onSuccess(call, response, body);
                        } catch (IOException e) {
                            callBack.onError(call, response.code(), e);
                        }
                    }
                });
            }
        });
    }
}
