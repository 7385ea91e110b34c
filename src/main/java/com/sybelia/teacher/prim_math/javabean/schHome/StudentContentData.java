/*
 * Serializable holder for a single message: its id, sms_content text and add_time, each a String
 * that starts empty and is stored as given without parsing.
 */
package com.sybelia.teacher.prim_math.javabean.schHome;

import java.io.Serializable;

public class StudentContentData implements Serializable {
    private String id = "";
    private String sms_content = "";
    private String add_time = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
