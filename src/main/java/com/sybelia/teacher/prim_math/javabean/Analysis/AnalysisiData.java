/*
 * Holds an analysis summary: the answer envelope, a list of AnalysisStu rows and four values kept
 * as strings, order among them, each behind a plain getter and setter.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class AnalysisiData implements Serializable {
    /**
     * A ResultBean, the envelope type that ResultBeanObject fills with response, message, error
     * and the raw data text; it starts null.
     */
    private ResultBean resultBean;
    /**
     * Starts null, unlike the string fields, so a reader must check it before iterating.
     */
    private List<AnalysisStu> stu_list;
    private String wrong_count = "";
    private String order = "";
    private String question_count = "";
    private String stu_count = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<AnalysisStu> getStu_list() {
        return stu_list;
    }

    public void setStu_list(List<AnalysisStu> stu_list) {
        this.stu_list = stu_list;
    }

    public String getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(String wrong_count) {
        this.wrong_count = wrong_count;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }

    public String getStu_count() {
        return stu_count;
    }

    public void setStu_count(String stu_count) {
        this.stu_count = stu_count;
    }
}
