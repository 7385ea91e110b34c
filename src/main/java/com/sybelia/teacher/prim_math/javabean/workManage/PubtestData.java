/*
 * Serializable holder that pairs five String values (cid, qid, display, workbook_name, is_select)
 * with a Question object and its list of Ask items. The five strings start empty, but question and
 * asks start null, so a reader must check them before use. No setter copies or validates its
 * argument.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.javabean.test.Question;
import java.io.Serializable;
import java.util.List;

public class PubtestData implements Serializable {
    private String cid = "";
    private String qid = "";
    private String display = "";
    private String workbook_name = "";
    private String is_select = "";
    private Question question;
    /**
     * setAsks keeps the caller's list reference rather than a copy, so later changes to that list
     * show through getAsks.
     */
    private List<Ask> asks;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getWorkbook_name() {
        return workbook_name;
    }

    public void setWorkbook_name(String workbook_name) {
        this.workbook_name = workbook_name;
    }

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

    public List<Ask> getAsks() {
        return asks;
    }

    public void setAsks(List<Ask> asks) {
        this.asks = asks;
    }
}
