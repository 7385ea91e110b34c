package com.sybelia.model_lib.tools.picker.builder;

import android.content.Context;

import com.sybelia.model_lib.tools.picker.configure.PickerOptions;
import com.sybelia.model_lib.tools.picker.listener.OnOptionsSelectListener;
import com.sybelia.model_lib.tools.picker.view.OptionsPickerView;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

/** Builds a picker of one to three linked wheels (the lists come with setPicker). */
public class OptionsPickerBuilder {
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sp) {
        options.textSizeContent = sp;
        return this;
    }

    public OptionsPickerBuilder setDividerType(WheelView.DividerType type) {
        options.dividerType = type;
        return this;
    }

    /** With true, turning a wheel puts the wheels after it back on their first row. */
    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        options.restoreItem = restore;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(options);
    }
}
