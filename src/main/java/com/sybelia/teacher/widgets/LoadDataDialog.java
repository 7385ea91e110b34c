package com.sybelia.teacher.widgets;

import android.content.Context;

import com.sybelia.model_lib.view.Loading_view;
import com.sybelia.teacher.R;

/**
 * The older screens' loading dialog: the model_lib Loading_view.
 */
public class LoadDataDialog extends Loading_view {
    public LoadDataDialog(Context context) {
        super(context, R.style.MyDialog);
    }
}
