/*
 * Holds the parsed share-open answer: the ResultBean fields plus one nested data block of four
 * strings.
 */
package com.sybelia.model_common.bean;

import com.sybelia.model_lib.bean.ResultBean;

/**
 * Answer of /unit/region/teacher/share/open: the invitation page and its share text.
 */
public class InviteBean extends ResultBean {
    /**
     * No setter exists, so this stays null unless deserialization fills it; check it before
     * reading the strings.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String active_id, url, title, content;

        public String getActive_id() {
            return active_id;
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
