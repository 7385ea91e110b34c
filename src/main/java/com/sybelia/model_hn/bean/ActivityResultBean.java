/*
 * Holds the parsed activity-list answer: a response string and a data block wrapping the list of
 * activities, each with an image, a title and a link.
 */
package com.sybelia.model_hn.bean;

import java.util.List;

/**
 * Answer of /api/active/: the activities open to the teacher.
 */
public class ActivityResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ActivityBean> actives;

        public List<ActivityBean> getActives() {
            return actives;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, though it is reached only through DataBean's
     * list.
     */
    public static class ActivityBean {
        private String image_url;
        private String title;
        private String link_url;

        public String getImage_url() {
            return image_url;
        }

        public String getTitle() {
            return title;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
