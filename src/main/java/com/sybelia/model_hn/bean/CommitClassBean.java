/*
 * Serializable holder that pairs a class's numeric id with its display name, using plain getters
 * and setters with no validation and no defaults beyond Java's.
 */
package com.sybelia.model_hn.bean;

import java.io.Serializable;

public class CommitClassBean implements Serializable {

    private int unit_class_id;
    private String unit_name;

    public int getUnit_class_id() {
        return unit_class_id;
    }

    public void setUnit_class_id(int unit_class_id) {
        this.unit_class_id = unit_class_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }



}
