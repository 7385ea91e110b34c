/*
 * Holds one test in a student's report: its id, its name and a wrong-answer count, all strings
 * that start empty.
 */
package com.sybelia.teacher.javabean.menu;

import java.io.Serializable;

public class StudentSituationTest implements Serializable {
    private String test_id = "";
    private String test_name = "";
    private String wrong_count = "";

    /**
     * The no-argument constructor keeps the empty defaults, for filling the fields through the
     * setters.
     */
    public StudentSituationTest() {
    }

    /**
     * Builds a full entry at once. wrong_count stays a string, so a count of 3 is passed as "3".
     */
    public StudentSituationTest(String test_id, String test_name, String wrong_count) {
        this.test_id = test_id;
        this.test_name = test_name;
        this.wrong_count = wrong_count;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(String wrong_count) {
        this.wrong_count = wrong_count;
    }
}
