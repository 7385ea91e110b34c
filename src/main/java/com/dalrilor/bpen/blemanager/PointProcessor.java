package com.dalrilor.bpen.blemanager;

import com.dalrilor.bpen.callback.PointsCallback;
import com.dalrilor.bpen.model.PointData;

import java.util.ArrayList;
import java.util.List;

/** Hands points on stroke by stroke: each piece ends at a stroke end or at the list's end. */
public class PointProcessor {
    /** tag is handed back with every piece; an empty list hands on nothing. */
    public void process(List<PointData> points, int tag, PointsCallback callback) {
        List<PointData> piece = new ArrayList<>();
        for (PointData point : points) {
            piece.add(point);
            if (point.isStroke_end()) {
                callback.onPoints(piece, tag);
                piece = new ArrayList<>();
            }
        }
        if (!piece.isEmpty()) {
            callback.onPoints(piece, tag);
        }
    }
}
