/*
 * Gathers what the old main menu shows into one object: the result envelope, the list of class
 * tabs, the teacher's portrait, name and school, and several flag strings. The class is not
 * Serializable, unlike the beans it holds, so it cannot go into an Intent as a Serializable extra.
 * The string fields start empty, while resultBean and classData start null until set.
 */
package com.sybelia.teacher.javabean.menu;

import com.sybelia.teacher.javabean.ResultBean;
import java.util.List;

/**
 * The old main menu: the teacher, the class tabs and the book flags.
 */
public class MenuBean {
    /**
     * Lets a reader check the request's response and message alongside the menu data.
     */
    private ResultBean resultBean;
    /**
     * Starts null, not empty, so check for null before looping over the tabs.
     */
    private List<MenuClassData> classData;
    private String portrait = "";
    private String real_name = "";
    private String school_name = "";
    private String subject_id = "";
    /**
     * show_analysis, has_workbook and has_book are flags held as strings rather than booleans, so
     * a reader compares them against the sent text.
     */
    private String show_analysis = "";
    private String has_workbook = "";
    private String has_book = "";
    /**
     * book_id is kept as a string, matching the id type of BookBean.
     */
    private String book_id = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<MenuClassData> getClassData() {
        return classData;
    }

    public void setClassData(List<MenuClassData> classData) {
        this.classData = classData;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getShow_analysis() {
        return show_analysis;
    }

    public void setShow_analysis(String show_analysis) {
        this.show_analysis = show_analysis;
    }

    public String getHas_workbook() {
        return has_workbook;
    }

    public void setHas_workbook(String has_workbook) {
        this.has_workbook = has_workbook;
    }

    public String getHas_book() {
        return has_book;
    }

    public void setHas_book(String has_book) {
        this.has_book = has_book;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}
