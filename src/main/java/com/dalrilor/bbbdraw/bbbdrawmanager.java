package com.dalrilor.bbbdraw;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalrilor.bpen.model.PointData;

/** Draws pen points on a page canvas, each joined to the point before it in its stroke. */
public class bbbdrawmanager {
    PointData last;

    /**
     * pageWidth/pageHeight: the page in pen units (mm); screenWidth/screenHeight: the page on the
     * canvas (px); width: the stroke width (px). A stroke's first point is drawn as a dot; points
     * without coordinates only end the stroke.
     */
    public void DrawLine(Canvas canvas, PointData point, Paint paint, float pageWidth, float pageHeight,
                         float screenWidth, float screenHeight, int width) {
        if (point.isIsvirtual()) {
            last = null;
            return;
        }
        float sx = screenWidth / pageWidth;
        float sy = screenHeight / pageHeight;
        PointData from = last == null || point.isStroke_start() || last.isStroke_end()
                || last.getPage_id() != point.getPage_id() ? point : last;
        paint.setStrokeWidth(width);
        canvas.drawLine(from.get_x() * sx, from.get_y() * sy, point.get_x() * sx, point.get_y() * sy, paint);
        last = point;
    }
}
