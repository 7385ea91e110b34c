/*
 * Keeps a float pixel offset of how far the wheel has turned: row i is drawn at centre + i ×
 * rowHeight − offset, so offset = selected × rowHeight centres the selected row. Drags change
 * offset directly; a fast release flings through the OverScroller, stepped by flinger, and both
 * paths end in snap(), which rounds to a row and notifies the listener. When cyclic, offset is
 * unbounded and rows wrap around the item count.
 */
package com.sybelia.model_lib.tools.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.Collections;
import java.util.List;

/**
 * A vertical wheel of text rows for the pickers: dragged or flung, it settles on the row at its
 * centre, which is the selected item.
 */
public class WheelView extends View {
    /** Divider lines across the whole wheel (FILL) or under the centre text only (WRAP). */
    public enum DividerType { FILL, WRAP }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Visible rows; the view is always ROWS rows tall, so with seven rows the one at index 3 from
     * the top sits at the centre.
     */
    private static final int ROWS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * Release speed in pixels per second above which lifting the finger flings instead of
     * snapping; four times the platform minimum.
     */
    private final int minFling;
    private List<?> items = Collections.emptyList();
    private String label = "";
    private boolean cyclic, centerLabel = true;
    private int textColorCenter = 0xFF2A2A2A, rowHeight, selected;
    private float textSize, lineSpacing = 1.6f, offset, lastY;
    private DividerType dividerType = DividerType.FILL;
    private VelocityTracker velocity;
    private OnItemSelectedListener listener;

    /**
     * Each animation frame copies the scroller's position into offset and reposts itself until the
     * fling ends, then snaps to a row.
     */
    private final Runnable flinger = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            snap();
        }
    };

    public WheelView(Context context) {
        super(context);
        scroller = new OverScroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setTextSize(float sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        measureRows();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacing = multiplier;
        measureRows();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Label after the row text: on every row, or with centerLabel on the selected row only. */
    public void setLabel(String label, boolean centerLabel) {
        this.label = label == null ? "" : label;
        this.centerLabel = centerLabel;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The rows, shown by their toString(); the selection stays in range. */
    public void setItems(List<?> items) {
        this.items = items == null ? Collections.<Object>emptyList() : items;
        // Re-applies the current index so it is clamped to the new list; an empty list makes it 0.
        setCurrentItem(selected);
    }

    public void setCurrentItem(int index) {
        // Stops any fling first, otherwise the flinger would overwrite the new offset on its next
        // frame.
        scroller.forceFinished(true);
        removeCallbacks(flinger);
        selected = Math.max(0, Math.min(index, items.size() - 1));
        offset = selected * rowHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    private void measureRows() {
        paint.setTextSize(textSize);
        // Example: 18sp at a scaled density of 2 is 36px text, and 36 × 1.6 = 57.6 rounds to a
        // 58px row.
        rowHeight = Math.round(textSize * lineSpacing);
        offset = selected * rowHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rowHeight * ROWS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(flinger);
                lastY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - e.getY());
                lastY = e.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                int v = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                if (Math.abs(v) > minFling) {
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (items.size() - 1) * rowHeight;
                    // Velocity is negated because an upward finger (negative velocity) must raise
                    // offset; a cyclic wheel gets a huge range both ways instead of the list's
                    // ends.
                    scroller.fling(0, Math.round(offset), 0, -v, 0, 0, cyclic ? -max : 0, max);
                    postOnAnimation(flinger);
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    private float clamp(float y) {
        return cyclic ? y : Math.max(0, Math.min(y, (items.size() - 1) * rowHeight));
    }

    /** Settles on the nearest row and reports it when the selection changed. */
    private void snap() {
        // Example: rowHeight 58 and offset 140 give row round(2.41) = 2 and a final offset of 116.
        int row = Math.round(offset / rowHeight), old = selected;
        // Cyclic offsets can pass either end; floorMod wraps the row, e.g. row -1 of 10 items
        // becomes 9, and offset is reset into that range.
        selected = cyclic ? Math.floorMod(row, items.size()) : row;
        offset = selected * rowHeight;
        invalidate();
        if (selected != old && listener != null) {
            listener.onItemSelected(selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getHeight() / 2f, half = rowHeight / 2f;
        // Starts one spare row above the top visible row and tries ROWS + 3 rows, so partly
        // visible edge rows appear; e.g. offset 116, rowHeight 58 try rows -2 to 7.
        int first = (int) Math.floor(offset / rowHeight) - ROWS / 2 - 1;
        float widest = 0;
        for (int i = first; i <= first + ROWS + 2; i++) {
            int index = cyclic && !items.isEmpty() ? Math.floorMod(i, items.size()) : i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centre + i * rowHeight - offset;
            // Only the row within half a row of the centre gets the centre colour and, with
            // centerLabel, the label, and it sets the WRAP divider width.
            boolean atCentre = Math.abs(y - centre) < half;
            String text = items.get(index) + (centerLabel && !atCentre ? "" : label);
            paint.setColor(atCentre ? textColorCenter : 0xFFA8A8A8);
            // Moving the baseline by half of ascent plus descent centres the text vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
            if (atCentre) {
                widest = paint.measureText(text);
            }
        }
        paint.setColor(0xFFD5D5D5);
        // WRAP narrows the dividers to the centre text's width plus 8px on each side; FILL spans
        // the view.
        float left = dividerType == DividerType.WRAP ? (getWidth() - widest) / 2 - 8 : 0;
        canvas.drawLine(left, centre - half, getWidth() - left, centre - half, paint);
        canvas.drawLine(left, centre + half, getWidth() - left, centre + half, paint);
    }
}
