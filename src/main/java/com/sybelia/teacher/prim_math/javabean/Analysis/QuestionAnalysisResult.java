/*
 * Pairs the answer envelope with a list of QuestionAnalysis items; both fields start null, so a
 * reader must check them before use.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class QuestionAnalysisResult implements Serializable {
    private ResultBean resultBean;
    /**
     * Set whole through the setter; the getter returns the stored list itself, so changes made
     * through it show in this object.
     */
    private List<QuestionAnalysis> questionAnalysises;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<QuestionAnalysis> getQuestionAnalysises() {
        return questionAnalysises;
    }

    public void setQuestionAnalysises(List<QuestionAnalysis> questionAnalysises) {
        this.questionAnalysises = questionAnalysises;
    }
}
