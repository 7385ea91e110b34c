/*
 * Serializable holder that pairs a ResultBean status with a list of CityNodeBean city entries,
 * accessed through getters and setters.
 */
package com.sybelia.teacher.set.Javabean.register;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class CityNoteResult implements Serializable{

    private ResultBean resultBean;
    /**
     * Package-private and null by default, so code in this package can reach it directly as well
     * as through the accessors.
     */
    List<CityNodeBean> cityNodeBeanList = null;


    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<CityNodeBean> getCityNodeBeanList() {
        return cityNodeBeanList;
    }

    public void setCityNodeBeanList(List<CityNodeBean> cityNodeBeanList) {
        this.cityNodeBeanList = cityNodeBeanList;
    }
}
