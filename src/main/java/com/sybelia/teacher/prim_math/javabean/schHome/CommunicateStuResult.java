/*
 * Carries students grouped by class, as built by CommunicateObject.getCommuStuDatas, alongside the
 * ResultBean whose data string was parsed.
 */
package com.sybelia.teacher.prim_math.javabean.schHome;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class CommunicateStuResult  implements Serializable{
   private ResultBean resultBean = null;
    /**
     * Holds one entry per element of the response array, and is set to an empty list rather than
     * null when that array is empty or the data is "".
     */
    private List<CommunicateStulistData> data = null;
	public ResultBean getResultBean() {
		return resultBean;
	}
	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
	public List<CommunicateStulistData> getData() {
		return data;
	}
	public void setData(List<CommunicateStulistData> data) {
		this.data = data;
	}
    
}
