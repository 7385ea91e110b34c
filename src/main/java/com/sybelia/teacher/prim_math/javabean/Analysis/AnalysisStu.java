/*
 * Holds one student's line of an analysis: user id, name, rank and wrong count, all as strings
 * with plain getters and setters.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import java.io.Serializable;

public class AnalysisStu implements Serializable {
    /**
     * Every field starts as "", so rank and wrong_count read as empty, not null or zero, until
     * set; any number must be parsed by the reader.
     */
    private String user_id = "";
    private String stu_name = "";
    private String rank = "";
    private String wrong_count = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(String wrong_count) {
        this.wrong_count = wrong_count;
    }
}
