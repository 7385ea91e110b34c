/*
 * Holds one knowledge point for a student: its id, name and master value, all strings that start
 * as "" and have plain getters and setters.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import java.io.Serializable;

public class StuAnalyKnow implements Serializable {
    private String know_id = "";
    private String know_name = "";
    /**
     * master is kept as text, so a reader compares it as a string.
     */
    private String master = "";

    public String getKnow_id() {
        return know_id;
    }

    public void setKnow_id(String know_id) {
        this.know_id = know_id;
    }

    public String getKnow_name() {
        return know_name;
    }

    public void setKnow_name(String know_name) {
        this.know_name = know_name;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }
}
