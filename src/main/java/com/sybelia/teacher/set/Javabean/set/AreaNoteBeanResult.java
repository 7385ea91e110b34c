/*
 * Pairs a list of AreaNoteBean entries with a ResultBean status. Unlike the register-package
 * holders it is not Serializable, and its toString prints both fields.
 */
package com.sybelia.teacher.set.Javabean.set;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.register.AreaNoteBean;

import java.util.List;

public class AreaNoteBeanResult {
    /**
     * Has no initializer, so it is null until setData runs, and toString then prints data=null.
     */
    private List<AreaNoteBean> data;
    private ResultBean resultBean;

    @Override
    public String toString() {
        return "AreaNoteBeanResult{" +
                "data=" + data +
                ", resultBean=" + resultBean +
                '}';
    }

    public List<AreaNoteBean> getData() {
        return data;
    }

    public void setData(List<AreaNoteBean> data) {
        this.data = data;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
