/*
 * Carries the version-check reply as read-only fields: the top-level response and message, with
 * the update details nested in DataBean.
 */
package com.sybelia.model_lib.bean;

/**
 * Answer of /api/version_check/: is_update 0 none, 1 optional, 2 forced, with the new version's
 * text and download address.
 */
public class VersionResultBean {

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

    public static class DataBean {
        /**
         * Stays 0 when the reply omits it, which the class comment reads as no update; unlike the
         * profile bean, neither class here is Serializable.
         */
        private int is_update;
        private String new_version;
        private String title;
        private String content;
        private String download_url;

        public int getIs_update() {
            return is_update;
        }

        public String getNew_version() {
            return new_version;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
