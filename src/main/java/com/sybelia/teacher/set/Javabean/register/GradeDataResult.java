/*
 * Serializable pair of a server ResultBean and the list of GradeBean departments; both fields
 * start null and hold the references passed to their setters.
 */
package com.sybelia.teacher.set.Javabean.register;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class GradeDataResult implements Serializable {
    private ResultBean resultBean;
    private List<GradeBean> gradeBeans;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<GradeBean> getGradeBeans() {
        return gradeBeans;
    }

    public void setGradeBeans(List<GradeBean> gradeBeans) {
        this.gradeBeans = gradeBeans;
    }
}
