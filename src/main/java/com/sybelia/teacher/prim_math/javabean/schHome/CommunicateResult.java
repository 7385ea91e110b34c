/*
 * Holds the home-screen message list built by CommunicateObject.getHomeData, together with the
 * ResultBean it was parsed from.
 */
package com.sybelia.teacher.prim_math.javabean.schHome;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class CommunicateResult implements Serializable {
	private ResultBean resultBean = null;
	/**
	 * Null until set; getHomeData always sets a list here, which is empty when the response data
	 * string is "".
	 */
	private List<CommunicateData> data = null;
	public List<CommunicateData> getData() {
		return data;
	}
	public void setData(List<CommunicateData> data) {
		this.data = data;
	}
	public ResultBean getResultBean() {
		return resultBean;
	}
	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
	
}
