/*
 * Holds the activity-detail answer: the common ResultBean fields plus a data object. That object
 * carries the activity's text, image lists and dates, and two lists of student entries, those
 * handed in and those not. Each entry carries its content, media lists and like count. thumb_up
 * and play are the only settable fields, so a list can change an entry's like count and playback
 * flag in place.
 */
package com.sybelia.model_common.bean;

import com.sybelia.model_lib.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /public/expand/detail: the activity the teacher published (text, pictures, dates) and
 * the students of the class who have and have not handed in.
 */
public class ExtraActivityResultBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> figure_images, images;
        /**
         * Both lists hold the same Serializable entry type, so any entry can be passed on whole.
         */
        private List<ExtraActivityStudentBean> finish, unfinished;
        /**
         * Dates stay the strings the server sent; nothing here parses them.
         */
        private String portrait, real_name, content, title, begin_date, end_date;

        public List<String> getFigure_images() {
            return figure_images;
        }

        public List<String> getImages() {
            return images;
        }

        public List<ExtraActivityStudentBean> getFinish() {
            return finish;
        }

        public List<ExtraActivityStudentBean> getUnfinished() {
            return unfinished;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getBegin_date() {
            return begin_date;
        }

        public String getEnd_date() {
            return end_date;
        }
    }

    /** A student's entry: media_type 1 pictures, 2 voice, 3 video; play is the list's own flag. */
    public static class ExtraActivityStudentBean implements Serializable {
        private int user_id, thumb_up, media_type;
        /**
         * Only content starts as an empty string; the other strings start null when the JSON
         * leaves them out.
         */
        private String portrait, real_name, add_date, content = "", audio_size;
        private List<String> media_url, figure_url;
        private boolean play;

        public int getUser_id() {
            return user_id;
        }

        public int getThumb_up() {
            return thumb_up;
        }

        /**
         * Lets the like count change in place without reading the answer again.
         */
        public void setThumb_up(int thumb_up) {
            this.thumb_up = thumb_up;
        }

        public int getMedia_type() {
            return media_type;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAdd_date() {
            return add_date;
        }

        public String getContent() {
            return content;
        }

        public String getAudio_size() {
            return audio_size;
        }

        public List<String> getMedia_url() {
            return media_url;
        }

        public List<String> getFigure_url() {
            return figure_url;
        }

        public boolean isPlay() {
            return play;
        }

        /**
         * The only way play changes after reading; it starts false.
         */
        public void setPlay(boolean play) {
            this.play = play;
        }
    }
}
