// Stand-in for KProgressHUD: a plain Dialog showing the custom view, the label and the progress in percent.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {
    private final Dialog dialog;
    private final LinearLayout layout;
    private final TextView label;
    private String labelText = "";
    private int maxProgress = 100;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        label = new TextView(context);
        layout.addView(label);
        dialog.setContentView(layout);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setCustomView(View view) {
        layout.addView(view, 0);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        labelText = label;
        this.label.setText(label);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void setProgress(int progress) {
        // Unlike KProgressHUD, which shows progress in its own progress view, this stub appends
        // the percent to the label text: label "上传", max 200 and progress 50 give "上传 25%".
        label.setText(labelText + " " + progress * 100 / maxProgress + "%");
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
