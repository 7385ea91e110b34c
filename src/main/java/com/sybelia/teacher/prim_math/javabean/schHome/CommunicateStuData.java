/*
 * Serializable holder for one student row: user_id, real name, phone and portrait, all Strings
 * stored exactly as set. Each starts as an empty string, so a freshly built instance reads "" for
 * every field rather than null.
 */
package com.sybelia.teacher.prim_math.javabean.schHome;

import java.io.Serializable;

public class CommunicateStuData implements Serializable {
    private String user_id = "";
    private String real_name = "";
    private String phone = "";
    private String portrait = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
