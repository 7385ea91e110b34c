/*
 * Holds one question's analysis result as a serializable bundle: a result bean, the question, its
 * list of asks and its list of analysis steps, plus a display string and a question id. The
 * accessors store and return references exactly as given, with no copying or checks.
 */
package com.sybelia.teacher.mid_math.javabean;

import com.sybelia.teacher.javabean.test.Question;

import java.io.Serializable;
import java.util.List;

public class AnyStuQuesAnalyResult implements Serializable {
    /**
     * Null until it is set, because no default object is created here.
     */
    private com.sybelia.teacher.javabean.ResultBean resultBean;
    /**
     * Starts null, as do ask_list and steps, so readers must check before iterating. display and
     * question_id start as empty strings instead.
     */
    private Question question =null;
    private List<WorkBookAnyAskBean> ask_list =null;
    private List<WorkBookAnaStepBean> steps;
    private String display="";
    private String question_id="";

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public com.sybelia.teacher.javabean.ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(com.sybelia.teacher.javabean.ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<WorkBookAnyAskBean> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(List<WorkBookAnyAskBean> ask_list) {
        this.ask_list = ask_list;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public List<WorkBookAnaStepBean> getSteps() {
        return steps;
    }

    public void setSteps(List<WorkBookAnaStepBean> steps) {
        this.steps = steps;
    }
}
