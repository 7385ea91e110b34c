/*
 * Holds the parsed school_list answer: response plus a list of SchoolBean, each a school's numeric
 * id, its name and a type code. The ids and types are ints, so an unset one reads as 0.
 */
package com.sybelia.teacher.bean.common;

import java.util.List;

/**
 * Answer of /unit/area/school_list/: the schools of a county.
 */
public class SchoolResultBean {

    private String response;
    private List<SchoolBean> data;

    public String getResponse() {
        return response;
    }

    public List<SchoolBean> getData() {
        return data;
    }

    public static class SchoolBean {

        private int school_id;
        private String school_name;
        private int school_type;

        public int getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public int getSchool_type() {
            return school_type;
        }
    }
}
