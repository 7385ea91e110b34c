/*
 * Pairs a ResultBean status with a list of ClassSetData rows, read and written through getters and
 * setters; it is not Serializable.
 */
package com.sybelia.teacher.set.Javabean.set;

import com.sybelia.teacher.javabean.ResultBean;

import java.util.List;

public class ClassSetResult {
    private ResultBean resultBean;
    /**
     * Null until setClassSetDatas is called.
     */
    private List<ClassSetData> classSetDatas = null;

    public List<ClassSetData> getClassSetDatas() {
        return classSetDatas;
    }

    public void setClassSetDatas(List<ClassSetData> classSetDatas) {
        this.classSetDatas = classSetDatas;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
