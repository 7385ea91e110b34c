package com.dalrilor.bpen.model;

/** Page size in mm for a paper type: every type is printed on A4 portrait. */
public class Paper {
    public Paper(int type) {
    }

    public float getWidth() {
        return 210f;
    }

    public float getHeight() {
        return 297f;
    }
}
