/*
 * Serializable holder of a ResultBean together with location and class fields: province, city and
 * county with their names, school_id, and grade and class numbers. All String fields start empty
 * and resultBean starts null.
 */
package com.sybelia.teacher.set.Javabean.register;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;

public class JudgeData implements Serializable {
    private ResultBean resultBean;
    private String province = "";
    private String city = "";
    /**
     * Codes and display names live in separate fields (city with city_name, county with
     * county_name), so setting one does not update the other.
     */
    private String city_name = "";
    private String county = "";
    private String county_name = "";
    private String school_id = "";
    /**
     * grade_number and class_number are text; parsing them as numbers fails on the default empty
     * string, so check for empty first.
     */
    private String grade_number = "";
    private String class_number = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getGrade_number() {
        return grade_number;
    }

    public void setGrade_number(String grade_number) {
        this.grade_number = grade_number;
    }

    public String getClass_number() {
        return class_number;
    }

    public void setClass_number(String class_number) {
        this.class_number = class_number;
    }
}
