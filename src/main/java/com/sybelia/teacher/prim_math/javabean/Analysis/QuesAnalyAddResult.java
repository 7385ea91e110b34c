/*
 * Holds the answer envelope and two string lists, right_members and wrong_members, each behind a
 * plain getter and setter.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class QuesAnalyAddResult implements Serializable {
    private ResultBean resultBean;
    /**
     * Both lists, like the envelope, start null until set, so a reader must tell a missing list
     * from an empty one.
     */
    private List<String> right_members;
    private List<String> wrong_members;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<String> getRight_members() {
        return right_members;
    }

    public void setRight_members(List<String> right_members) {
        this.right_members = right_members;
    }

    public List<String> getWrong_members() {
        return wrong_members;
    }

    public void setWrong_members(List<String> wrong_members) {
        this.wrong_members = wrong_members;
    }
}
