/*
 * Holds a student's analysis of one question: the answer envelope, a display string, the Question
 * itself and its list of Ask items, each behind a plain getter and setter.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.javabean.test.Question;
import java.io.Serializable;
import java.util.List;

public class StuQuesAnalyResult implements Serializable {
    private ResultBean resultBean;
    private String display = "";
    /**
     * question and ask_list start null, unlike display, so a reader must check them before use.
     */
    private Question question;
    private List<Ask> ask_list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<Ask> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(List<Ask> ask_list) {
        this.ask_list = ask_list;
    }
}
