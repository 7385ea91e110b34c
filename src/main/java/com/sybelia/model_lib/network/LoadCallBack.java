package com.sybelia.model_lib.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer of an OkHttpManager request, delivered on the main thread. With showLoading a progress
 * dialog covers the screen while the request runs.
 */
public abstract class LoadCallBack<T> {
    private final Context context;
    private final boolean showLoading;
    private ProgressDialog dialog;

    public LoadCallBack(Context context) {
        this(context, true);
    }

    public LoadCallBack(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    void onRequestBefore() {
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null, "加载中...", true, true);
        }
    }

    void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected abstract void onSuccess(Call call, Response response, T result) throws IOException;

    /** An error answer or a failed request; does nothing unless overridden. */
    protected void onError(Call call, int errorNo, Exception e) {
    }

    /** The request got no answer; reported as onError with code -1 unless overridden. */
    protected void onFailure(Call call, IOException e) {
        onError(call, -1, e);
    }
}
