/*
 * Carries one server reply for choosing a book: a ResultBean status, a subject list, a grade list
 * and a grade id. It exposes them through plain getters and setters, and its toString prints all
 * four fields. Because the class is Serializable, Java serialization of an instance also needs the
 * contained ResultBean and list elements to be serializable.
 */
package com.sybelia.teacher.set.Javabean.Book;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class BookResult implements Serializable {
    private ResultBean resultBean;
    /**
     * Both lists stay null until a setter stores a list, so readers must check for null before
     * iterating.
     */
    private List<SubjectBean> subject_list = null;
    private List<GradeListBean> grade_list = null;
    private String grade_id = "";


    @Override
    public String toString() {
        return "BookResult{" +
                "resultBean=" + resultBean +
                ", subject_list=" + subject_list +
                ", grade_list=" + grade_list +
                ", grade_id='" + grade_id + '\'' +
                '}';
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SubjectBean> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<SubjectBean> subject_list) {
        this.subject_list = subject_list;
    }

    public List<GradeListBean> getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(List<GradeListBean> grade_list) {
        this.grade_list = grade_list;
    }


}
