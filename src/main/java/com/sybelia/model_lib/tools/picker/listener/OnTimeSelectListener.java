package com.sybelia.model_lib.tools.picker.listener;

import android.view.View;

import java.util.Date;

/** Told the picked time when the time picker's OK is tapped; v is the OK button. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
