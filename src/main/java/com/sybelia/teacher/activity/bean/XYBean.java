package com.sybelia.teacher.activity.bean;

/** One submitted stroke point, in mm on the page. */
public class XYBean {
    private float x;
    private float y;

    public XYBean(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
