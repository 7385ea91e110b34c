/*
 * Gson target for the home screen settings answer. data carries the gift switch, the counts, the
 * pop-up flag and content, the banner list and the per-school task counts. Two nested types share
 * the name DataBean: the outer one is the whole payload, while ClassNumBean.DataBean is one class
 * inside a school. References therefore need the qualified name.
 */
package com.sybelia.model_lib.bean;

import java.util.List;

/**
 * Answer of /api/new/home/extra/: the home screen's banners, gift switch, task counts per school
 * and class, unchecked homework and an optional pop-up.
 */
public class HomeSettingResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int switch, read as given; nothing here maps it to a boolean.
         */
        private int show_gift;
        private int task_num;
        private int uncheck;
        /**
         * Nothing here ties modal to modal_show; each is read on its own, so modal can be null
         * whatever the flag says.
         */
        private boolean modal_show;
        private ModalBean modal;
        private List<BannersBean> banners;
        /**
         * Per-school lists, held alongside the single total in task_num.
         */
        private List<ClassNumBean> task_num_new;

        public int getShow_gift() {
            return show_gift;
        }

        public int getTask_num() {
            return task_num;
        }

        public int getUncheck() {
            return uncheck;
        }

        public boolean isModal_show() {
            return modal_show;
        }

        public ModalBean getModal() {
            return modal;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<ClassNumBean> getTask_num_new() {
            return task_num_new;
        }

        public static class BannersBean {
            private String image_url;
            private String link_url;

            public String getImage_url() {
                return image_url;
            }

            public String getLink_url() {
                return link_url;
            }
        }
    }

    /**
     * Same shape as BannersBean, but declared at the top level rather than inside DataBean.
     */
    public static class ModalBean {
        private String image_url;
        private String link_url;

        public String getImage_url() {
            return image_url;
        }

        public String getLink_url() {
            return link_url;
        }
    }

    /** One school with the counts of each of its classes. */
    public static class ClassNumBean {
        private String school_name;
        private List<DataBean> data;

        public String getSchool_name() {
            return school_name;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String unit_name;
            /**
             * Three separate counts per class, read as given; each is 0 when its key is absent.
             */
            private int task_count;
            private int real_task_count;
            private int real_mes_count;

            public String getUnit_name() {
                return unit_name;
            }

            public int getTask_count() {
                return task_count;
            }

            public int getReal_task_count() {
                return real_task_count;
            }

            public int getReal_mes_count() {
                return real_mes_count;
            }
        }
    }
}
