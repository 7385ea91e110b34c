/*
 * Holds the class-list answer as nested beans: a status, then a data object whose school list
 * holds each school's classes. ClassBean's select is the only settable field, and it marks a
 * picked class.
 */
package com.sybelia.model_common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /unit/region/class_list/: the teacher's classes grouped by school. ClassBean is
 * Serializable so selected classes can travel as an extra.
 */
public class ClassManageListResultBean {

    private String response;
    /**
     * A single object that wraps the list, so callers go through getData().getSchool_list().
     */
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SchoolBean> school_list;

        public List<SchoolBean> getSchool_list() {
            return school_list;
        }
    }

    public static class SchoolBean {
        private int school_id;
        private String school_name;
        /**
         * Named units in the JSON; each entry is one class.
         */
        private List<ClassBean> units;

        public int getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public List<ClassBean> getUnits() {
            return units;
        }
    }

    public static class ClassBean implements Serializable {
        private int unit_class_id;
        private String unit_name;
        /**
         * sid and grade_id are kept as sent; nothing here reads them.
         */
        private int sid;
        private int grade_id;
        /**
         * Pick state, false until setSelect is called or the JSON sets it.
         */
        private boolean select;

        public int getUnit_class_id() {
            return unit_class_id;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public int getSid() {
            return sid;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
