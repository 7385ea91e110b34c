package com.dalrilor.bpen.decoder;

import com.dalrilor.bpen.model.BasePointData;
import com.dalrilor.bpen.parser.PointParser;

/** Realtime records have the 5-byte layout, stored ones the 6-byte layout with hundredths. */
public class PointDecoder {
    public static BasePointData decodeRealtimePoint(byte[] data, int index, double timestamp) {
        return PointParser.parseShortPoint(data, index, timestamp);
    }

    public static BasePointData decodeStoredPoint(byte[] data, int index, double timestamp) {
        return PointParser.parseRoundedPoint(data, index, timestamp);
    }
}
