package com.sybelia.model_common.bean;

/**
 * Answer of GET /sf_train/tea/index/: the calligraphy camp's period, the weekday its SMS reminder
 * goes out, the reminder text and whether it is on (status 1).
 */
public class SfIndexBean {
    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String start_time;
        private String end_time;
        private String week;
        private String content;
        private int status;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getWeek() {
            return week;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }
}
