/*
 * Holds the profile reply as read-only values: a response string and one DataBean with the user's
 * details, a Platform_configBean of int switches and a list of UnitsBean entries. Every class in
 * the tree implements Serializable, so the whole object graph can travel in an Intent extra or a
 * Bundle. There are no setters and no constructors that take values, so the fields are filled only
 * by reflection-based deserialization and read back through the getters.
 */
package com.sybelia.model_lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /account/profile/: the signed-in teacher, the classes they teach (units) and the
 * platform's switches. Serializable so LoginActivity can pass it as an extra.
 */
public class UserResultBean implements Serializable {

    /**
     * A field without an initializer stays as it is when the reply omits it: null for a String and
     * 0 for an int.
     */
    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Must stay Serializable: default serialization of the outer bean also writes this object, and
     * a non-serializable member would throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private int user_id;
        private String platform_id;
        private String real_name;
        private String phone;
        private String portrait;
        private String upload_key;
        private int sid;
        private int user_type;
        private int is_show_gift;
        /**
         * Null when the reply has no config, so callers must check it before reading a switch.
         */
        private Platform_configBean platform_config;
        /**
         * Null when the reply has no units; the list's runtime type must itself be serializable
         * for the outer bean to be written.
         */
        private List<UnitsBean> units;

        public int getUser_id() {
            return user_id;
        }

        public String getPlatform_id() {
            return platform_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getUpload_key() {
            return upload_key;
        }

        public int getSid() {
            return sid;
        }

        public int getUser_type() {
            return user_type;
        }

        public int getIs_show_gift() {
            return is_show_gift;
        }

        public Platform_configBean getPlatform_config() {
            return platform_config;
        }

        public List<UnitsBean> getUnits() {
            return units;
        }

        /**
         * Each switch is an int, not a boolean; the code here gives the values no meaning and
         * leaves their reading to callers.
         */
        public static class Platform_configBean implements Serializable {

            private int show_gift;
            private int show_jxgt;
            private int show_unit;
            private int show_unit_open;
            private int show_unit_wm;
            private int show_sms;
            private int show_task_sms;
            private int show_task_other;
            private int show_logout;
            private int show_change_info;
            private int show_change_sid;

            public int getShow_gift() {
                return show_gift;
            }

            public int getShow_jxgt() {
                return show_jxgt;
            }

            public int getShow_unit() {
                return show_unit;
            }

            public int getShow_unit_open() {
                return show_unit_open;
            }

            public int getShow_unit_wm() {
                return show_unit_wm;
            }

            public int getShow_sms() {
                return show_sms;
            }

            public int getShow_task_sms() {
                return show_task_sms;
            }

            public int getShow_task_other() {
                return show_task_other;
            }

            public int getShow_logout() {
                return show_logout;
            }

            public int getShow_change_info() {
                return show_change_info;
            }

            public int getShow_change_sid() {
                return show_change_sid;
            }
        }

        /**
         * Serializable for the same reason as DataBean, since the units list is written along with
         * it.
         */
        public static class UnitsBean implements Serializable {

            private int sid;
            private int school_id;
            private int unit_class_id;
            private String school_name;
            private String unit_name;

            public int getSid() {
                return sid;
            }

            public int getSchool_id() {
                return school_id;
            }

            public int getUnit_class_id() {
                return unit_class_id;
            }

            public String getSchool_name() {
                return school_name;
            }

            public String getUnit_name() {
                return unit_name;
            }
        }
    }
}
