/*
 * Holds the class-management answer as Gson fills it. response and message come from ResultBean,
 * and data carries the student list, last month's fee records and the head counts. Fields are read
 * by their names from the JSON, so a key absent from the answer leaves its list null or its count
 * 0.
 */
package com.sybelia.model_lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /unit/region/class_manage/ and /unit/region/del_many_stu/: a class's students, the
 * fee records of last month and the counts per state (0 unopened, 1 experience, 2 opened).
 */
public class ClassManageDetailResultBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<StudentBean> students;
        private List<LastFeeBean> last_fee;
        /**
         * Read-only here: none of the counts has a setter, and all_num sits beside the three
         * per-state counts.
         */
        private int all_num, open_num, free_num, un_open_num;

        public List<StudentBean> getStudents() {
            return students;
        }

        public List<LastFeeBean> getLast_fee() {
            return last_fee;
        }

        public int getAll_num() {
            return all_num;
        }

        public int getOpen_num() {
            return open_num;
        }

        public int getFree_num() {
            return free_num;
        }

        public int getUn_open_num() {
            return un_open_num;
        }
    }

    /** A student of the class; alpha, array and check are filled in by the app. */
    public static class StudentBean {
        /**
         * state takes the codes given in the class comment.
         */
        private int user_id, account_id, state;
        private String real_name, phone, portrait, make_task_time;
        private String alpha;
        /**
         * Stored as given: setArray and getArray pass the same array, not a copy.
         */
        private String[] array;
        /**
         * Starts false unless the JSON carries a check key; afterwards only setCheck changes it.
         */
        private boolean check;

        public int getUser_id() {
            return user_id;
        }

        public int getAccount_id() {
            return account_id;
        }

        public int getState() {
            return state;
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

        public String getMake_task_time() {
            return make_task_time;
        }

        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String[] getArray() {
            return array;
        }

        public void setArray(String[] array) {
            this.array = array;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /** One coin refund record: the student opened last month. */
    public static class LastFeeBean implements Serializable {
        private String phone, real_name, fee_date;

        public String getPhone() {
            return phone;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getFee_date() {
            return fee_date;
        }
    }
}
