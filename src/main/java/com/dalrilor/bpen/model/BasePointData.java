package com.dalrilor.bpen.model;

import com.dalrilor.bpen.common.Constants;

/**
 * One decoded point record. Page records fill the page id and paper type, pen-state records the
 * pen-down switch, hover distance and tilt, coordinate and pen-up records x, y (mm) and force.
 * Getters come under two sets of names, one per processor generation.
 */
public class BasePointData {
    long code;
    long pageId;
    int paperType;
    float x, y, force, distance, angle;
    boolean down;
    double timestamp;

    public BasePointData(long code, long pageId, int paperType, float x, float y, float force,
                         boolean down, float distance, float angle, double timestamp) {
        this.code = code;
        this.pageId = pageId;
        this.paperType = paperType;
        this.x = x;
        this.y = y;
        this.force = force;
        this.down = down;
        this.distance = distance;
        this.angle = angle;
        this.timestamp = timestamp;
    }

    public long getPageNum() {
        return code;
    }

    public long getFuncCode() {
        return code;
    }

    public long getSessionKey() {
        return pageId;
    }

    public long getPageId() {
        return pageId;
    }

    public int getSessionIndex() {
        return paperType;
    }

    public int getPageNumber() {
        return paperType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getForce() {
        return force;
    }

    public float getPressure() {
        return force;
    }

    public float getDistance() {
        return distance;
    }

    public float getAngle() {
        return angle;
    }

    public double getTimestamp() {
        return timestamp;
    }

    /** sw1 is the pen-down switch. */
    public boolean isSw1() {
        return down;
    }

    public boolean isPenDown() {
        return down;
    }

    /** sw2 is the pen-up switch: the record ends a stroke. */
    public boolean isSw2() {
        return code == Constants.FUNC_RESERVE_START;
    }

    public boolean isEndpoint() {
        return isSw2();
    }

    public boolean isStrokeEnd() {
        return isSw2();
    }

    /** The record carries coordinates. */
    public boolean isValid() {
        return code >= Constants.FUNC_RESERVE_START;
    }
}
