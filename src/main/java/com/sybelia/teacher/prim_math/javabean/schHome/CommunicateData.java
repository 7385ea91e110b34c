/*
 * Serializable data holder for one message entry: an id, the sending student's id, real name and
 * portrait, the sms_content text, add_time and this_week. Each field is a String that starts
 * empty, so a getter returns "" rather than null until a setter stores something else, null
 * included. No setter parses or checks its value, so times and flags are kept exactly as given.
 */
package com.sybelia.teacher.prim_math.javabean.schHome;

import java.io.Serializable;

public class CommunicateData implements Serializable {
    private String id = "";
    private String student_id = "";
    private String real_name = "";
    private String portrait = "";
    private String sms_content = "";
    private String add_time = "";
    private String this_week = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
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

    public String getThis_week() {
        return this_week;
    }

    public void setThis_week(String this_week) {
        this.this_week = this_week;
    }
}
