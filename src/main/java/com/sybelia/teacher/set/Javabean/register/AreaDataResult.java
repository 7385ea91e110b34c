/*
 * Serializable holder that pairs a ResultBean status with a list of AreaNoteBean area entries,
 * filled and read only through its getters and setters.
 */
package com.sybelia.teacher.set.Javabean.register;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class AreaDataResult implements Serializable {

    private ResultBean resultBean;
    /**
     * Starts null, not empty, until a list is set.
     */
    private List<AreaNoteBean> areaNodeBeanList = null;


    public List<AreaNoteBean> getAreaNodeBeanList() {
        return areaNodeBeanList;
    }

    public void setAreaNodeBeanList(List<AreaNoteBean> areaNodeBeanList) {
        this.areaNodeBeanList = areaNodeBeanList;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
