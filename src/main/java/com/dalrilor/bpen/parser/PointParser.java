package com.dalrilor.bpen.parser;

import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.model.BasePointData;

/**
 * Decodes one record; multi-byte values are big-endian. Byte 0 is the function code (see
 * Constants). Page record: the paper type, then the page id (4 bytes). Pen-state record: code,
 * flags (bit 0 pen down), hover distance (2 bytes, 0.1 mm), tilt (degrees). Coordinate and pen-up
 * records: code, x, y (2 bytes each, 0.1 mm).
 */
public class PointParser {

    /** 5 bytes; the force is the code above FUNC_RESERVE_START. */
    public static BasePointData parseShortPoint(byte[] data, int index, double timestamp) {
        return parse(data, index, timestamp, u16(data, index + 1) / 10f, u16(data, index + 3) / 10f,
                (data[index] & 0xFF) - Constants.FUNC_RESERVE_START);
    }

    /** 6 bytes; byte 5 adds hundredths of a mm to x (high nibble) and y (low nibble). */
    public static BasePointData parseRoundedPoint(byte[] data, int index, double timestamp) {
        int f = data[index + 5] & 0xFF;
        return parse(data, index, timestamp, (u16(data, index + 1) * 10 + (f >> 4)) / 100f,
                (u16(data, index + 3) * 10 + (f & 0xF)) / 100f, (data[index] & 0xFF) - Constants.FUNC_RESERVE_START);
    }

    /** 6 bytes from older pens; the force is byte 5. */
    public static BasePointData parseLegacyPoint(byte[] data, int index, double timestamp) {
        return parse(data, index, timestamp, u16(data, index + 1) / 10f, u16(data, index + 3) / 10f,
                data[index + 5] & 0xFF);
    }

    static BasePointData parse(byte[] d, int i, double t, float x, float y, int force) {
        int code = d[i] & 0xFF;
        if (code >= Constants.FUNC_RESERVE_START) {
            return new BasePointData(code, 0, 0, x, y, code == Constants.FUNC_RESERVE_START ? 0 : force, false, 0, 0, t);
        }
        if (code >= Constants.FUNC_PAPER_TYPE_MIN && code <= Constants.FUNC_PAPER_TYPE_MAX) {
            long pageId = ((long) u16(d, i + 1) << 16) | u16(d, i + 3);
            return new BasePointData(code, pageId, code, 0, 0, 0, false, 0, 0, t);
        }
        if (code == Constants.FUNC_PAGE_NUM_HIGH_32BITS) {
            return new BasePointData(code, 0, 0, 0, 0, 0, false, 0, 0, t);
        }
        return new BasePointData(code, 0, 0, 0, 0, 0, (d[i + 1] & 1) != 0, u16(d, i + 2) / 10f, d[i + 4] & 0xFF, t);
    }

    static int u16(byte[] d, int i) {
        return (d[i] & 0xFF) << 8 | (d[i + 1] & 0xFF);
    }
}
