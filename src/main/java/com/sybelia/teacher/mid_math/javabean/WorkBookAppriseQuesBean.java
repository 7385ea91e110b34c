/*
 * Holds one question in an appraisal list: the question itself, its asks, its steps, and string
 * fields for number, display type, id, status and selection. Every string starts empty, while the
 * question, the asks and the steps start null.
 */
package com.sybelia.teacher.mid_math.javabean;

import com.sybelia.teacher.javabean.test.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkBookAppriseQuesBean  implements Serializable {

    private Question question;
    /**
     * Has no private modifier, so classes in this package can read or replace the list directly as
     * well as through the accessors. Its elements are WorkBookAnyAskBean, so each ask's nested
     * steps are WorkBookAnaStepBean lists.
     */
    ArrayList<WorkBookAnyAskBean> ask_list;
    /**
     * Steps for the question as a whole, held apart from the steps that each ask carries.
     */
    private List<WorkBookAnaStepBean> question_steps;
    private String question_no="";
    private String display_type="";
    private String question_id="";
    private String status="";
    private String is_select="";


    public String getIs_select() {
        return is_select;
    }

    public void setIs_select(String is_select) {
        this.is_select = is_select;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public ArrayList<WorkBookAnyAskBean> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(ArrayList<WorkBookAnyAskBean> ask_list) {
        this.ask_list = ask_list;
    }

    public List<WorkBookAnaStepBean> getQuestion_steps() {
        return question_steps;
    }

    public void setQuestion_steps(List<WorkBookAnaStepBean> question_steps) {
        this.question_steps = question_steps;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(String question_no) {
        this.question_no = question_no;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
