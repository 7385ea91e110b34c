/*
 * Describes one question in a workbook question listing: its ids, two level numbers, display type,
 * selection marker, linked knowledge points, the Question itself and its Ask list. String fields
 * start as "", while knowledge_list, question and ask_list start null, so readers must null-check
 * those three.
 */
package com.sybelia.teacher.prim_math.javabean.workbook;

import com.sybelia.teacher.javabean.WorkBookKnowledgeBean;
import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.javabean.test.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能作业查题接口
 */
public class WorkBookQuestionBean implements Serializable {
    private List<WorkBookKnowledgeBean> knowledge_list = null;
    private String lelel_2_number = "";
    private String lelel_1_number = "";
    /**
     * Both id and question_id are stored; nothing in this class ties one value to the other.
     */
    private String id = "";
    private String display_type = "";//展示方式

    public String getIs_select() {
        return is_select;
    }

    public void setIs_select(String is_select) {
        this.is_select = is_select;
    }

    private String question_id = "";
    /**
     * Stored as a string rather than a boolean, so its meaning depends on the values callers
     * assign.
     */
    private String is_select = "";//是否是被选中题目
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
    private Question question;
    public Question getQuestion() {
        return question;
    }
    public void setQuestion(Question question) {
        this.question = question;
    }
    public List<WorkBookKnowledgeBean> getKnowledge_list() {
        return knowledge_list;
    }
    public void setKnowledge_list(List<WorkBookKnowledgeBean> knowledge_list) {
        this.knowledge_list = knowledge_list;
    }
    public String getLelel_1_number() {
        return lelel_1_number;
    }
    public void setLelel_1_number(String lelel_1_number) {
        this.lelel_1_number = lelel_1_number;
    }
    /**
     * Package-private with no initializer, and typed as ArrayList rather than List, so setAsk_list
     * accepts only an ArrayList.
     */
    ArrayList<Ask> ask_list;
    public ArrayList<Ask> getAsk_list() {
        return ask_list;
    }
    public void setAsk_list(ArrayList<Ask> ask_list) {
        this.ask_list = ask_list;
    }
    public String getLelel_2_number() {
        return lelel_2_number;
    }
    public void setLelel_2_number(String lelel_2_number) {
        this.lelel_2_number = lelel_2_number;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

	
}
