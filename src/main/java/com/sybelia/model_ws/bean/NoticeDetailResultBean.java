/*
 * Gson fills these beans by matching field names to the JSON keys. The top level holds the "ok"
 * status and message that NoticeDetailActivity checks, and data holds the notice with its image
 * URLs and two student lists. The classes only have getters, so the values are read-only after
 * parsing.
 */
package com.sybelia.model_ws.bean;

import java.util.List;

/**
 * Answer of /message/detail: one sent notice with the students of the class whose parents read it
 * and those who did not.
 */
public class NoticeDetailResultBean {
    private String response;
    private String message;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The notice fields go straight into TextViews. images is copied into an ArrayList for the
     * preview, and the sizes of read and un_read are shown as counts.
     */
    public static class DataBean {
        private String title;
        private String content;
        private String type;
        private String add_time;
        private List<String> images;
        /**
         * Readers and non-readers share the UnReadBean type, so one adapter and one popup handle
         * both lists.
         */
        private List<UnReadBean> read;
        private List<UnReadBean> un_read;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        public String getAdd_time() {
            return add_time;
        }

        public List<String> getImages() {
            return images;
        }

        public List<UnReadBean> getRead() {
            return read;
        }

        public List<UnReadBean> getUn_read() {
            return un_read;
        }
    }

    public static class UnReadBean {
        /**
         * An int here; it is sent as a String in the reminder body.
         */
        private int user_id;
        private String real_name;
        private String phone;

        public int getUser_id() {
            return user_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
