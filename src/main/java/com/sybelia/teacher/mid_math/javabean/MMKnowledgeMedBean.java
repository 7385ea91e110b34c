/*
 * Describes one method entry: an id, a name, five MMContent sections (example answer, induction,
 * direction, precautions and example subject) and an ordered list of steps. Every field starts
 * null, so each section and the step list must be null-checked before use.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;
import java.util.ArrayList;

public class MMKnowledgeMedBean  implements Serializable{

    private String id;
    private String name;
    /**
     * Each section is a separate MMContent object. A section that has been set carries its own
     * default empty text and image, but a section that was never set is null.
     */
    private MMContent example_answer;
    private MMContent induction;
    private MMContent direction;
    private MMContent precautions;
    private MMContent example_subject;
    /**
     * An ArrayList, so steps keep the order in which they were added. Each MMStepBean also carries
     * its own number text.
     */
    private ArrayList<MMStepBean> step_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MMContent getExample_answer() {
        return example_answer;
    }

    public void setExample_answer(MMContent example_answer) {
        this.example_answer = example_answer;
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
}
