/*
 * Serializable pair of a ResultBean and a list of SystemInfo entries; both start null, so a reader
 * must check them before iterating the list.
 */
package com.sybelia.teacher.set.Javabean.set;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class SystemInfoResult implements Serializable {
    private ResultBean resultBean;
    private List<SystemInfo> data;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SystemInfo> getData() {
        return data;
    }

    public void setData(List<SystemInfo> data) {
        this.data = data;
    }
}
