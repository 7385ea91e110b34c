/*
 * Holds the parsed share-link answer as a response string, a message and a list of invitation
 * options. Each option's type decides which of its other fields carry meaning.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Answer of /unit/region/teacher/share/link: how to invite to a class, type "1" a QR image
 * (code_img) or "2" a web link (url, title, content).
 */
public class MakeCodeBean {

    private String response;
    private String message;
    /**
     * This can be null or empty. A caller wanting a QR image or a link should search the list for
     * that type rather than assume an order.
     */
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The type is compared as a string ("1" or "2"), not as a number.
         */
        private String type;
        private String active_id;
        private String code_img;
        private String url;
        private String title;
        private String content;

        public String getType() {
            return type;
        }

        public String getActive_id() {
            return active_id;
        }

        public String getCode_img() {
            return code_img;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
