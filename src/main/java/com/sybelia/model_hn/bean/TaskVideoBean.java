/*
 * Holds one parsed page of works: the question's texts, counts and state in DataBean, and the
 * works themselves in reading_video_list. Only getters exist, so every value comes from
 * deserialization, and a missing field stays null or 0.
 */
package com.sybelia.model_hn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /chinese/check/reading/qnyd/video/list: one page of a reading question's works.
 * ReadingVideoListBean is Serializable so the works travel to the player as an extra.
 */
public class TaskVideoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Spelled article_namer here and also as the argument key the pager adapter passes to the
         * player.
         */
        private String article_namer;
        private String school_name;
        private int video_num;
        private int state;
        private QuestionDataBean question_data;
        /**
         * This can be null when the answer carries no list. Check it before handing it to the
         * pager adapter, whose getCount calls size on it.
         */
        private List<ReadingVideoListBean> reading_video_list;

        public String getArticle_namer() {
            return article_namer;
        }

        public String getSchool_name() {
            return school_name;
        }

        public int getVideo_num() {
            return video_num;
        }

        public int getState() {
            return state;
        }

        public QuestionDataBean getQuestion_data() {
            return question_data;
        }

        public List<ReadingVideoListBean> getReading_video_list() {
            return reading_video_list;
        }

        public static class QuestionDataBean {
            private String question_title;
            private String content;
            private String ask_content;

            public String getQuestion_title() {
                return question_title;
            }

            public String getContent() {
                return content;
            }

            public String getAsk_content() {
                return ask_content;
            }
        }

        /**
         * Being Serializable is what lets the adapter put one in a fragment's Bundle. Any field
         * added here must be serializable too, or writing the arguments fails.
         */
        public static class ReadingVideoListBean implements Serializable {
            private int id;
            private String url;
            private int type;
            private int is_praise;
            private int user_id;
            private String user_name;
            private String user_portrait;
            private int number;
            private int page_num;
            private String image_url;

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public int getType() {
                return type;
            }

            public int getIs_praise() {
                return is_praise;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_portrait() {
                return user_portrait;
            }

            public int getNumber() {
                return number;
            }

            public int getPage_num() {
                return page_num;
            }

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
