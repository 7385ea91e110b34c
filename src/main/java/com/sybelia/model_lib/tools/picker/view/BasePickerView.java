/*
 * The constructor inflates the layout and wires Cancel to dismiss. It wires OK to call the
 * subclass's onSubmit and then dismiss. It leaves an empty row that subclasses fill through
 * addWheel. The outside-touch and button settings are read from options once, at construction.
 */
package com.sybelia.model_lib.tools.picker.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.picker.configure.PickerOptions;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

/** A dialog at the bottom of the screen with Cancel and OK above a row of wheels. */
public abstract class BasePickerView {
    protected final PickerOptions options;
    private final Dialog dialog;
    private final LinearLayout wheels;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        dialog = new Dialog(options.context, R.style.MyDialog);
        View root = LayoutInflater.from(options.context).inflate(R.layout.layout_picker, null);
        dialog.setContentView(root);
        // This is read only here, so changing outSideCancelable after building has no effect.
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        wheels = root.findViewById(R.id.picker_wheels);
        TextView cancel = root.findViewById(R.id.picker_cancel), submit = root.findViewById(R.id.picker_submit);
        style(cancel, options.cancelText, options.cancelColor);
        style(submit, options.submitText, options.submitColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            // The listener is told first and then the dialog closes; Cancel closes without telling
            // it.
            onSubmit(v);
            dialog.dismiss();
        });
    }

    private static void style(TextView button, String text, int color) {
        // Null text or colour 0 keeps what the layout defines.
        if (text != null) {
            button.setText(text);
        }
        if (color != 0) {
            button.setTextColor(color);
        }
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(options.context);
        wheel.setTextSize(options.textSizeContent);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setDividerType(options.dividerType);
        wheel.setCyclic(options.cyclic);
        // Width 0 with weight 1 shares the row equally among the visible wheels; a wheel set GONE
        // takes no share.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog is pinned to the bottom edge, full width and as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
