/*
 * Holds one ask in the appraisal flow, with the same fields and defaults as WorkBookAnyAskBean.
 * Here the answer is an AnswerMid, the options are OptionMid entries and the steps are
 * WorkBookAppriseStepBean objects. A fresh instance has an empty option list and a new subject,
 * while answer and steps stay null until set.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkBookAppriseAskBean implements Serializable {

    private String video_image="";
    private String video_url="";
    private String user_answer="";
    /**
     * "0" is the default id, so an ask whose id was never set still reads as non-empty.
     */
    private String ask_id="0";
    private String user_result="";
    /**
     * Null by default. user_answer, user_result and judge start as empty strings instead, so code
     * that tests them should compare contents rather than check for null.
     */
    private AnswerMid answer=null;
    private ArrayList<OptionMid> options=new ArrayList<>();
    private SubjectMidBean subject=new SubjectMidBean();
    private List<WorkBookAppriseStepBean> steps=null;
    private String judge ="";
    private boolean is_show_check_result=false;

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    /**
     * The flag starts false. This reader carries the field's own name and pairs with
     * setIs_show_check_result.
     */
    public boolean is_show_check_result() {
        return is_show_check_result;
    }

    public void setIs_show_check_result(boolean is_show_check_result) {
        this.is_show_check_result = is_show_check_result;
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

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public String getUser_result() {
        return user_result;
    }

    public void setUser_result(String user_result) {
        this.user_result = user_result;
    }

    public AnswerMid getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerMid answer) {
        this.answer = answer;
    }

    public ArrayList<OptionMid> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<OptionMid> options) {
        this.options = options;
    }

    public SubjectMidBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectMidBean subject) {
        this.subject = subject;
    }

    public List<WorkBookAppriseStepBean> getSteps() {
        return steps;
    }

    public void setSteps(List<WorkBookAppriseStepBean> steps) {
        this.steps = steps;
    }

}
