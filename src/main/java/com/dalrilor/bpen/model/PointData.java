/*
 * Holds one pen point as the app receives and draws it: page, paper type, position, line width,
 * time and the stroke start and end flags. The two-argument constructor builds a virtual pen-down
 * mark with no coordinates. BluetoothLEService.tagPoints later stamps the current page onto such a
 * mark, and bbbdrawmanager treats it as a break between strokes. Only time_stamp and isvirtual
 * have no setter, so they are fixed at construction.
 */
package com.dalrilor.bpen.model;

/** A pen point as the app gets it; x and y in mm on the page. Gson reads saved strokes as {x,y}. */
public class PointData {
    float x;
    float y;
    long page_id;
    int paper_type;
    float linewidth;
    /**
     * No constructor sets it; only setDecoderate does.
     */
    float decoderate;
    double time_stamp;
    boolean stroke_start;
    boolean stroke_end;
    /**
     * True only for points from the pen-down constructor.
     */
    boolean isvirtual;

    /**
     * Leaves every field at its default, for readers that fill the fields themselves.
     */
    public PointData() {
    }

    /** valid and distance are not kept. */
    public PointData(int paper_type, long page_id, float x, float y, float linewidth, boolean valid,
                     double time_stamp, boolean stroke_start, float distance, boolean stroke_end) {
        this.paper_type = paper_type;
        this.page_id = page_id;
        this.x = x;
        this.y = y;
        this.linewidth = linewidth;
        this.time_stamp = time_stamp;
        this.stroke_start = stroke_start;
        this.stroke_end = stroke_end;
    }

    /** A pen-down mark without coordinates; distance is not kept. */
    public PointData(boolean stroke_start, float distance) {
        // x, y, page_id and paper_type stay 0 until they are set.
        this.stroke_start = stroke_start;
        this.isvirtual = true;
    }

    public float get_x() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float get_y() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public int getPaper_type() {
        return paper_type;
    }

    public void setPaper_type(int paper_type) {
        this.paper_type = paper_type;
    }

    public float getlinewidth() {
        return linewidth;
    }

    public void setLinewidth(float linewidth) {
        this.linewidth = linewidth;
    }

    public float getDecoderate() {
        return decoderate;
    }

    public void setDecoderate(float decoderate) {
        this.decoderate = decoderate;
    }

    public double getTime_stamp() {
        return time_stamp;
    }

    public boolean isStroke_start() {
        return stroke_start;
    }

    public void setStroke_start(boolean stroke_start) {
        this.stroke_start = stroke_start;
    }

    public boolean isStroke_end() {
        return stroke_end;
    }

    public void setStroke_end(boolean stroke_end) {
        this.stroke_end = stroke_end;
    }

    public boolean isIsvirtual() {
        return isvirtual;
    }
}
