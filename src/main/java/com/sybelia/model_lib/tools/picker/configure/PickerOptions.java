/*
 * Plain public fields that the picker views read when they are built, so every setting must be in
 * place before build.
 */
package com.sybelia.model_lib.tools.picker.configure;

import android.content.Context;

import com.sybelia.model_lib.tools.picker.listener.OnOptionsSelectListener;
import com.sybelia.model_lib.tools.picker.listener.OnTimeSelectListener;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

import java.util.Calendar;

/** What a picker builder collects for the picker it builds. */
public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public float lineSpacingMultiplier = 1.6f;
    /**
     * A submit or cancel colour of 0 keeps the layout's own colour.
     */
    public int textColorCenter = 0xFF2A2A2A, textSizeContent = 18, submitColor, cancelColor;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public boolean restoreItem, cyclic, outSideCancelable = true, centerLabel = true;
    public String submitText, cancelText;
    public String[] labels;
    /**
     * By default only the year, month and day wheels show.
     */
    public boolean[] type = {true, true, true, false, false, false};
    /**
     * A null date means now. A null start or end leaves that side of the range at the wheel's own
     * limits.
     */
    public Calendar date, startDate, endDate;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
