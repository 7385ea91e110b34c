/*
 * Wraps the question-bank entries parsed by WorkManageObject.getPutTestData, each holding a
 * question and its asks, together with the ResultBean they came from.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class PubtestResult implements Serializable {
    /**
     * getPutTestData sets an empty list here when the data string is "".
     */
    private List<PubtestData> datas = null;
	public List<PubtestData> getDatas() {
		return datas;
	}
	public void setDatas(List<PubtestData> datas) {
		this.datas = datas;
	}

    private ResultBean resultBean;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }


}
