/*
 * Zooms and pans an image by collecting a pending change in matrix and folding it into the image
 * matrix on each gesture step; scale tracks the total zoom so each pinch step is limited to keep
 * it within 1 to 4.
 */
package com.sybelia.model_lib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view the user zooms with two fingers (1x to 4x, around the fingers) and pans with one. */
public class PinchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private float scale = 1f, lastX, lastY;
    private final ScaleGestureDetector detector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Example: scale 3.5 and a step factor of 1.5 clamp to 4, so f = 4 / 3.5 ≈ 1.14
                // and scale ends at exactly 4.
                float f = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= f;
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
    }

    /** Adds the pending change to what is drawn; back at 1x the image fits the view again. */
    private void apply() {
        // Returning to 1x drops every pan and zoom and lets FIT_CENTER lay the image out again.
        if (scale == 1f) {
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // Starts from the current image matrix, so the first zoom builds on the fitted layout.
        Matrix m = new Matrix(getImageMatrix());
        m.postConcat(matrix);
        matrix.reset();
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && scale > 1f && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        // When the first finger lifts, the finger at index 1 supplies the last position, so the
        // next one-finger move does not jump.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }
}
