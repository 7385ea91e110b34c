/*
 * Holds the parsed max_class answer as a three-level tree. data is a list of DataDTO, each with a
 * type code, a name and a grade_list; each GradeListDTO has its own unit_name and class_list. A
 * class is therefore reached as data[i].grade_list[j].class_list[k].
 */
package com.sybelia.teacher.bean.common;

import java.util.List;

/**
 * Answer of /unit/area/school/max_class: the school's depts (type 1 primary, 2 junior), each with
 * its grades and the classes of each grade.
 */
public class DeptResultBean {

    private String response;
    private List<DataDTO> data;

    public String getResponse() {
        return response;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * This is an int that starts at 0 until it is set, and 0 is neither of the two dept kinds.
         */
        private int type;
        private String unit_name;
        private List<GradeListDTO> grade_list;

        public int getType() {
            return type;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public List<GradeListDTO> getGrade_list() {
            return grade_list;
        }

        public static class GradeListDTO {

            private String unit_name;
            private List<ClassListDTO> class_list;

            public String getUnit_name() {
                return unit_name;
            }

            public List<ClassListDTO> getClass_list() {
                return class_list;
            }

            public static class ClassListDTO {

                /**
                 * This is the class's only field: a class carries its value string and no separate
                 * id.
                 */
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
