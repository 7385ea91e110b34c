/*
 * Holds one sub-question of a test: its id, the stem as a SubjectImageBean, the answer options,
 * the correct answers, the student's answer with its judgement, and a video with its cover image.
 * The strings start empty, while answer_list, options and subject start null. Answer, Option,
 * SubjectImageBean and ImageBean all implement Serializable, so an Ask can travel whole in an
 * extra.
 */
package com.sybelia.teacher.javabean.test;

import java.io.Serializable;
import java.util.ArrayList;

public class Ask implements Serializable {
    private String ask_id = "";
    private String video_image = "";
    private String video_url = "";
    private String user_answer = "";
    /**
     * judge is kept as text next to user_answer, and its values are not checked here.
     */
    private String judge = "";
    private ArrayList<Answer> answer_list;
    private ArrayList<Option> options;
    private SubjectImageBean subject;

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    public ArrayList<Answer> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(ArrayList<Answer> answer_list) {
        this.answer_list = answer_list;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public SubjectImageBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectImageBean subject) {
        this.subject = subject;
    }
}
