/*
 * A Gson-filled model of the notice list answer. It carries a status and message at the top level,
 * and data holds the notice rows, whose field names follow the JSON keys.
 */
package com.sybelia.model_ws.bean;

import java.util.List;

/**
 * Answer of /message/list: one page of the notices the teacher sent.
 */
public class NoticeListResultBean {

    private String response;
    private String message;
    private List<NoticeBean> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<NoticeBean> getData() {
        return data;
    }

    public static class NoticeBean {
        private int id;
        /**
         * An int here, while NoticeDetailActivity takes its unitId extra as a String.
         */
        private int unit_id;
        private String title;
        private String content;
        /**
         * Kept as a String exactly as it arrives in the JSON; no meaning is given to its values
         * here.
         */
        private String read;
        private String add_time;
        private String type;

        public int getId() {
            return id;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getRead() {
            return read;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getType() {
            return type;
        }
    }
}
