/*
 * Receives the points of one stroke from PointDispatcher, with the caller's tag handed back.
 */
package com.dalrilor.bpen.callback;

import com.dalrilor.bpen.model.PointData;

import java.util.List;

public interface PointListCallback {
    void onPointsReady(List<PointData> points, int tag);
}
