/*
 * Serializable holder that pairs a unit class id with a unit name, read and written only through
 * plain getters and setters; the id starts at 0 and the name at null.
 */
package com.sybelia.model_ws.bean;

import java.io.Serializable;

public class CommitClassBean implements Serializable {
    private int unit_class_id;
    public int getUnit_class_id() {
        return unit_class_id;
    }

    public void setUnit_class_id(int unit_class_id) {
        this.unit_class_id = unit_class_id;
    }

    private String unit_name;

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }
}
