/*
 * An ImageView measured with its width spec for both dimensions, so its height follows its width.
 */
package com.sybelia.model_lib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view as high as it is wide.
 */
public class SquaredImageView extends AppCompatImageView {
    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width limit decides both sides.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
