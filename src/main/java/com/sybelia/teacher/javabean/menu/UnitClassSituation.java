/*
 * Holds one student's row in a class's study situation: id, name, portrait address, a focused flag
 * and four counts. Every field is a string that starts empty, so numbers such as test_count must
 * be parsed before use, and "" must be handled first.
 */
package com.sybelia.teacher.javabean.menu;

import java.io.Serializable;

public class UnitClassSituation implements Serializable {
    private String user_id = "";
    private String real_name = "";
    private String portrait = "";
    /**
     * focused is a flag held as text, so compare it to the sent value instead of reading it as a
     * boolean.
     */
    private String focused = "";
    private String test_count = "";
    private String wrong_count = "";
    /**
     * master_count and n_master_count are counts in text form, like test_count and wrong_count.
     * Integer.parseInt throws on "", so check for empty first.
     */
    private String master_count = "";
    private String n_master_count = "";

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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getFocused() {
        return focused;
    }

    public void setFocused(String focused) {
        this.focused = focused;
    }

    public String getTest_count() {
        return test_count;
    }

    public void setTest_count(String test_count) {
        this.test_count = test_count;
    }

    public String getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(String wrong_count) {
        this.wrong_count = wrong_count;
    }

    public String getMaster_count() {
        return master_count;
    }

    public void setMaster_count(String master_count) {
        this.master_count = master_count;
    }

    public String getN_master_count() {
        return n_master_count;
    }

    public void setN_master_count(String n_master_count) {
        this.n_master_count = n_master_count;
    }
}
