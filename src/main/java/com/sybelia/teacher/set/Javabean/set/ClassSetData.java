/*
 * Serializable holder for one class record: the unit class id and name, the school and the city
 * each as an id or code with its name, the department id, and grade and class numbers. Every field
 * is a String that starts empty, so no getter returns null unless a setter stored null.
 */
package com.sybelia.teacher.set.Javabean.set;

import java.io.Serializable;

public class ClassSetData implements Serializable {
    /**
     * Ids and names are paired fields that are set separately; nothing keeps a name in step with
     * its id.
     */
    private String unit_class_id = "";
    private String unit_class_name = "";
    private String school_id = "";
    private String school_name = "";
    private String city_code = "";
    private String city_name = "";
    private String dept_id = "";
    /**
     * grade_number and class_number are text; a caller doing arithmetic must parse them, and
     * Integer.parseInt on the empty default throws.
     */
    private String grade_number = "";
    private String class_number = "";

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

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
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
