/*
 * Serializable snapshot for a teacher settings screen: a ResultBean status plus portrait, real
 * name, school name and id, grade id, book and workbook as strings, and a list of ClassSetData
 * rows. Every string field starts as an empty string, so its getter returns "" rather than null
 * unless a setter stores null. There is no toString, so logging an instance shows only the default
 * object identity.
 */
package com.sybelia.teacher.set.Javabean.set;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class SettingManageBean implements Serializable{
    private ResultBean resultBean;
    private String portrait = "";
    private String real_name="";
    private String school_name="";
    private String school_id = "";
    private String grade_id = "";
    /**
     * The only field besides resultBean that starts null, so check it before iterating.
     * Serializing an instance needs this list's elements and the ResultBean to be serializable as
     * well.
     */
    private List<ClassSetData> classSetDatas = null;
    private String book = "";
    private String workbook = "";

    public List<ClassSetData> getClassSetDatas() {
        return classSetDatas;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getWorkbook() {
        return workbook;
    }

    public void setWorkbook(String workbook) {
        this.workbook = workbook;
    }

    public void setClassSetDatas(List<ClassSetData> classSetDatas) {
        this.classSetDatas = classSetDatas;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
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

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }
}
