package com.sybelia.model_lib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.sybelia.model_lib.R;

/**
 * A loading dialog shown while a page or a request is on its way.
 */
public class Loading_view extends Dialog {
    public Loading_view(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_view);
        setCanceledOnTouchOutside(false);
    }
}
