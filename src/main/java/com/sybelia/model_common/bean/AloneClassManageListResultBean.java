/*
 * Holds a JSON answer as nested beans: a status, then a list of schools, each with its classes,
 * each class with its students. Besides what the server sends, StudentsBean keeps a select flag
 * for picking. Its unit_class_id and unit_name have setters, so a student can be stamped with the
 * class it sits under.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Answer of /message/choose/stu: the teacher's schools, their classes and each class's students.
 * Picked students go through the "stulist" preference as JSON, stamped with their class.
 */
public class AloneClassManageListResultBean {
    private String response;
    /**
     * Has no initialiser, so it stays null if the answer has no data field.
     */
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String school_name;
        private List<UnitsBean> units;

        public String getSchool_name() {
            return school_name;
        }

        public List<UnitsBean> getUnits() {
            return units;
        }

        public static class UnitsBean {
            private String unit_name;
            private int unit_class_id;
            /**
             * Students are listed per class; their own class fields are separate and can be set
             * from this unit.
             */
            private List<StudentsBean> students;

            public String getUnit_name() {
                return unit_name;
            }

            public int getUnit_class_id() {
                return unit_class_id;
            }

            public List<StudentsBean> getStudents() {
                return students;
            }

            public static class StudentsBean {
                private String real_name;
                private int user_id;
                private int unit_class_id;
                private String unit_name;
                /**
                 * Pick state, false until setSelect is called or the JSON sets it.
                 */
                private boolean select;

                public String getReal_name() {
                    return real_name;
                }

                public int getUser_id() {
                    return user_id;
                }

                public int getUnit_class_id() {
                    return unit_class_id;
                }

                public void setUnit_class_id(int unit_class_id) {
                    this.unit_class_id = unit_class_id;
                }

                public String getUnit_name() {
                    return unit_name;
                }

                public void setUnit_name(String unit_name) {
                    this.unit_name = unit_name;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
