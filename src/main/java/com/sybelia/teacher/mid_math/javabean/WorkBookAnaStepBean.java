/*
 * Describes one analysis step: a title, a clue, a conclusion, an MMContent body, and the knowledge
 * and method entries tied to that step. Accessors store and return references unchanged.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;
import java.util.List;

public class WorkBookAnaStepBean  implements Serializable {

    /**
     * Title and clue start as empty strings, but conclusion, content and both lists start null. A
     * reader therefore has to test these two groups for "unset" in different ways.
     */
    private String step_title="";
    private String clue="";
    private String conclusion=null;
    private MMContent content=null;
    /**
     * Typed as List, unlike the ArrayList fields of the learn beans, so any List implementation
     * may be set.
     */
    private List<MMKnowledgeBean> knowledgeBeanList=null;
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
