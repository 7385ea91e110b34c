/*
 * Receives a raw byte array together with a list of pen points.
 */
package com.dalrilor.bpen.callback;

import com.dalrilor.bpen.model.PointData;

import java.util.List;

public interface StoreDataCallback {
    void RealtimeCalback(byte[] raw, List<PointData> points);
}
