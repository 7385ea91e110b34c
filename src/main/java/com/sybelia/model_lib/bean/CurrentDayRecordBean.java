/*
 * Gson target for one day of the marking history. response is its own field here, not inherited
 * from ResultBean. data gives the day's label and the students marked that day. A key missing from
 * the answer leaves its field null or 0.
 */
package com.sybelia.model_lib.bean;

import java.util.List;

/** /tea/correction_history/: one day's marked students. */
public class CurrentDayRecordBean {
    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String time_name;
        /**
         * Null when the answer has no user_list, so it must be checked before it is handed to
         * RecordItemAdapter.
         */
        private List<UserListBean> user_list;

        public String getTime_name() {
            return time_name;
        }

        public List<UserListBean> getUser_list() {
            return user_list;
        }

        public static class UserListBean {
            private int user_id;
            /** The first marked page's question id; cids lists them all, comma-separated. */
            private int cid;
            private String cids;
            private int sid;
            private String username;
            /**
             * The class name that RecordItemAdapter shows next to the student's name.
             */
            private String unit_name;

            public int getUser_id() {
                return user_id;
            }

            public int getCid() {
                return cid;
            }

            public String getCids() {
                return cids;
            }

            public int getSid() {
                return sid;
            }

            public String getUsername() {
                return username;
            }

            public String getUnit_name() {
                return unit_name;
            }
        }
    }
}
