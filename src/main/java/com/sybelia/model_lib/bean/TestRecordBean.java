package com.sybelia.model_lib.bean;

import java.util.List;

/** /tea/correction_history_list/: the days the teacher marked with the pen, newest first. */
public class TestRecordBean {
    private String response;
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** The day, as the Unix time of its start. */
        private int timestamp;
        private String time_name;
        /** Students marked that day. */
        private int num;

        public int getTimestamp() {
            return timestamp;
        }

        public String getTime_name() {
            return time_name;
        }

        public int getNum() {
            return num;
        }
    }
}
