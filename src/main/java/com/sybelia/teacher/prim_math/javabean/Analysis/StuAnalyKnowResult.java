/*
 * Pairs the answer envelope with a list of StuAnalyKnow items behind plain getters and setters;
 * both fields start null.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class StuAnalyKnowResult implements Serializable {
    private ResultBean resultBean;
    /**
     * The getter returns the stored list itself, so changes made through it show in this object.
     */
    private List<StuAnalyKnow> stuAnalyKnows;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<StuAnalyKnow> getStuAnalyKnows() {
        return stuAnalyKnows;
    }

    public void setStuAnalyKnows(List<StuAnalyKnow> stuAnalyKnows) {
        this.stuAnalyKnows = stuAnalyKnows;
    }
}
