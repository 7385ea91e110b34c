package com.sybelia.model_lib.view.portrait;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round portrait view of the app's layouts: the served circleimageview does the drawing.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
