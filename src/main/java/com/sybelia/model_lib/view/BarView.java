package com.sybelia.model_lib.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The bar shown in the forced update's download dialog.
 */
public class BarView extends ProgressBar {

    public BarView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setIndeterminate(true);
    }
}
