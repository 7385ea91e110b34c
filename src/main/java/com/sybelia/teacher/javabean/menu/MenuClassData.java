/*
 * Holds one class tab's counts, id, name and flags. Every value, counts included, is a string that
 * starts empty, so a reader that needs a number must parse it and handle "" itself.
 */
package com.sybelia.teacher.javabean.menu;

import java.io.Serializable;

/**
 * One class tab of the old main menu.
 */
public class MenuClassData implements Serializable {
    /**
     * student_count and task_count are counts held as text, and Integer.parseInt throws on the
     * empty default.
     */
    private String student_count = "";
    private String task_count = "";
    /**
     * unit_class_id identifies the tab's class and is a string, like the ids in the other old
     * beans.
     */
    private String unit_class_id = "";
    private String unit_class_name = "";
    /**
     * is_formal and wrong_question are held as strings and compared by their sent text, not read
     * as booleans or numbers.
     */
    private String is_formal = "";
    private String wrong_question = "";

    public String getStudent_count() {
        return student_count;
    }

    public void setStudent_count(String student_count) {
        this.student_count = student_count;
    }

    public String getTask_count() {
        return task_count;
    }

    public void setTask_count(String task_count) {
        this.task_count = task_count;
    }

    public String getUnit_class_id() {
        return unit_class_id;
    }

    public void setUnit_class_id(String unit_class_id) {
        this.unit_class_id = unit_class_id;
    }

    public String getUnit_class_name() {
        return unit_class_name;
    }

    public void setUnit_class_name(String unit_class_name) {
        this.unit_class_name = unit_class_name;
    }

    public String getIs_formal() {
        return is_formal;
    }

    public void setIs_formal(String is_formal) {
        this.is_formal = is_formal;
    }

    public String getWrong_question() {
        return wrong_question;
    }

    public void setWrong_question(String wrong_question) {
        this.wrong_question = wrong_question;
    }
}
