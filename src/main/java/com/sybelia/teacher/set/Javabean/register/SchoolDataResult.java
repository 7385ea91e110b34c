/*
 * Serializable holder that pairs a ResultBean status with a list of SchoolBean entries, read and
 * written only through its getters and setters.
 */
package com.sybelia.teacher.set.Javabean.register;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class SchoolDataResult implements Serializable{

    private ResultBean resultBean;
    /**
     * Null until setSchoolBeanList is called.
     */
    private List<SchoolBean> schoolBeanList = null;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SchoolBean> getSchoolBeanList() {
        return schoolBeanList;
    }

    public void setSchoolBeanList(List<SchoolBean> schoolBeanList) {
        this.schoolBeanList = schoolBeanList;
    }
}
