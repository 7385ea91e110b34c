package com.dalrilor.bpen.blemanager;

import com.dalrilor.bpen.callback.PointListCallback;
import com.dalrilor.bpen.model.PointData;

import java.util.List;

/** Stored points, handed on stroke by stroke as PointProcessor does. */
public class PointDispatcher {
    public void dispatch(List<PointData> points, int tag, PointListCallback callback) {
        new PointProcessor().process(points, tag, callback::onPointsReady);
    }
}
