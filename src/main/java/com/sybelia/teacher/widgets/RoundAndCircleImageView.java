package com.sybelia.teacher.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.sybelia.model_lib.view.portrait.CircleImageView;

/**
 * The older screens' round portrait: the model_lib CircleImageView.
 */
public class RoundAndCircleImageView extends CircleImageView {
    public RoundAndCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
