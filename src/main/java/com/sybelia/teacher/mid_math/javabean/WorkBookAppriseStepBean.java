/*
 * Describes one step in the appraisal flow, with the same fields and defaults as
 * WorkBookAnaStepBean: a title, clue, conclusion, MMContent body and lists of knowledge and method
 * entries. Accessors hold and return references unchanged.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;
import java.util.List;

public class WorkBookAppriseStepBean  implements Serializable {

    /**
     * Empty-string defaults cover only the title and the clue. conclusion, content and the two
     * lists start null.
     */
    private String step_title="";
    private String clue="";
    private String conclusion=null;
    private MMContent content=null;
    private List<MMKnowledgeBean> knowledgeBeanList=null;
    /**
     * Method entries reuse MMKnowledgeMedBean, so each entry carries its own content sections and
     * step list.
     */
    private List<MMKnowledgeMedBean> method_list=null;

    public String getStep_title() {
        return step_title;
    }

    public void setStep_title(String step_title) {
        this.step_title = step_title;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getClue() {
        return clue;
    }

    public void setClue(String clue) {
        this.clue = clue;
    }

    public List<MMKnowledgeBean> getKnowledgeBeanList() {
        return knowledgeBeanList;
    }

    public void setKnowledgeBeanList(List<MMKnowledgeBean> knowledgeBeanList) {
        this.knowledgeBeanList = knowledgeBeanList;
    }

    public MMContent getContent() {
        return content;
    }

    public void setContent(MMContent content) {
        this.content = content;
    }

    public List<MMKnowledgeMedBean> getMethod_list() {
        return method_list;
    }

    public void setMethod_list(List<MMKnowledgeMedBean> method_list) {
        this.method_list = method_list;
    }
}
