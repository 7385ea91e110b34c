/*
 * Keeps a zoom factor and an offset, dx and dy, which onDraw applies as a translate and then a
 * scale before drawing the page and the ink over it. Pinches and one-finger drags both end in
 * bound, which clamps the offset and redraws.
 */
package com.sybelia.model_hn.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Base of the ink views: subclasses paint the page on mbgcanvas and ink on mcanvas (over
 * mtempbitmap), both screen-sized; this view shows them zoomed with two fingers (1x to 4x) and
 * moved with one. Once isLoaded, moving stops at the page's edges (primaryW by primaryH at 1x).
 */
public class ZoomView extends View {
    protected Bitmap mtempbitmap, mbgbitmap;
    protected Canvas mcanvas, mbgcanvas;
    protected boolean isLoaded = false;
    protected float primaryW, primaryH;
    /**
     * dx and dy are the screen position of the content's top-left corner, and bound keeps them at
     * or below 0. lastX and lastY are the point each drag measures from.
     */
    private float scale = 1f, dx, dy, lastX, lastY;
    private ScaleGestureDetector detector;

    public ZoomView(Context context) {
        super(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Makes the screen-sized bitmaps and canvases; call before drawing. */
    public void initDraw() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mtempbitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        mbgbitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        mcanvas = new Canvas(mtempbitmap);
        mbgcanvas = new Canvas(mbgbitmap);
        detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // A pinch past a limit is cut to that limit: at scale 3, a factor of 1.5 gives
                // 4.5, which is kept at 4.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                // Keeps the point between the fingers in place.
                dx = d.getFocusX() - (d.getFocusX() - dx) * next / scale;
                dy = d.getFocusY() - (d.getFocusY() - dy) * next / scale;
                // scale is replaced only after both offsets, because they need the old value in
                // next / scale. For example, focus x 100, dx 0 and a scale change from 1 to 2 give
                // dx = 100 - 100 * 2 = -100.
                scale = next;
                bound();
                return true;
            }
        });
    }

    private void bound() {
        float w = isLoaded ? primaryW : getWidth(), h = isLoaded ? primaryH : getHeight();
        // Content narrower than the view has a lower limit of 0, so it sticks to the left edge. A
        // 1000 px page at 2x in a 1080 px view lets dx range from -920 to 0.
        dx = Math.min(0, Math.max(dx, Math.min(0, getWidth() - w * scale)));
        dy = Math.min(0, Math.max(dy, Math.min(0, getHeight() - h * scale)));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector == null) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE && !detector.isInProgress()) {
            dx += event.getX() - lastX;
            dy += event.getY() - lastY;
            bound();
        }
        // When the first finger lifts, index 1 is the finger that stays, so the next drag starts
        // from it and the page does not jump.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mtempbitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(mbgbitmap, 0, 0, null);
        canvas.drawBitmap(mtempbitmap, 0, 0, null);
        canvas.restore();
    }
}
