/*
 * Receives each stroke piece that PointProcessor cuts from a point list, with its tag.
 */
package com.dalrilor.bpen.callback;

import com.dalrilor.bpen.model.PointData;

import java.util.List;

public interface PointsCallback {
    void onPoints(List<PointData> points, int tag);
}
