/*
 * Shows an image fitted with FIT_CENTER until a pinch enlarges it; then zoom, seeded from the
 * fitted image matrix, collects every later scale and pan and is applied as the image matrix.
 * scale tracks total zoom within 1 to 4, and on reaching 1 the view falls back to FIT_CENTER.
 */
package com.sybelia.model_lib.view.banner.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fits the view and can be zoomed by pinching (1x to 4x) and moved by dragging;
 * a tap counts as a click.
 */
public class ScaleMoveImageViewer extends AppCompatImageView {
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScaleMoveImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Limits each step so scale stays within 1 to 4, e.g. scale 1.2 and factor 0.5
                // give 1 / 1.2, ending at exactly 1.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                zoomBy(factor, d.getFocusX(), d.getFocusY(), 0, 0);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances point opposite to the finger, so they are negated to move the
                // image with it; unzoomed drags are not consumed.
                if (scale > 1f) zoomBy(1f, 0, 0, -dx, -dy);
                return scale > 1f;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    private void zoomBy(float factor, float fx, float fy, float dx, float dy) {
        if (scale == 1f) {
            zoom.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // The first zoom step copies the fitted matrix so zooming starts from what is on screen.
        if (getScaleType() != ScaleType.MATRIX) {
            zoom.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        zoom.postScale(factor, factor, fx, fy);
        zoom.postTranslate(dx, dy);
        setImageMatrix(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is kept from taking drags, so panning stays with the image.
        if (scale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
