package com.sybelia.model_lib.tools.picker.listener;

import android.view.View;

/** Told the wheel positions when the options picker's OK is tapped; v is the OK button. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
