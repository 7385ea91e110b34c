/*
 * Holds one learning method: an id, a name, five MMContent sections and an ordered step list. It
 * has the same shape as MMKnowledgeMedBean, but the name is held in method_name. Accessors pass
 * references straight through.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;
import java.util.ArrayList;

public class MMMethodLearnBean implements Serializable{

    /**
     * Only id starts as an empty string. The name, each content section and the step list are null
     * until set, so code that reads them needs null checks.
     */
    private String id="";
    private String method_name;
    private MMContent induction;
    private MMContent direction;
    private MMContent precautions;
    private MMContent example_subject;
    private MMContent example_answer;
    /**
     * The setter replaces the whole list. The getter returns the held list itself, so adding to
     * the returned list changes this bean.
     */
    private ArrayList<MMStepBean> step_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMethod_name() {
        return method_name;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
    }

    public ArrayList<MMStepBean> getStep_list() {
        return step_list;
    }

    public void setStep_list(ArrayList<MMStepBean> step_list) {
        this.step_list = step_list;
    }

    public MMContent getInduction() {
        return induction;
    }

    public void setInduction(MMContent induction) {
        this.induction = induction;
    }

    public MMContent getDirection() {
        return direction;
    }

    public void setDirection(MMContent direction) {
        this.direction = direction;
    }

    public MMContent getPrecautions() {
        return precautions;
    }

    public void setPrecautions(MMContent precautions) {
        this.precautions = precautions;
    }

    public MMContent getExample_subject() {
        return example_subject;
    }

    public void setExample_subject(MMContent example_subject) {
        this.example_subject = example_subject;
    }

    public MMContent getExample_answer() {
        return example_answer;
    }

    public void setExample_answer(MMContent example_answer) {
        this.example_answer = example_answer;
    }
}
