/*
 * Wraps the book list from WorkManageObject.getWorkBookSource, where each entry carries a name,
 * book_id, selected value and cid list, together with the ResultBean it was parsed from.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * 布置作业书籍与题型接口
 */
public class WorkbookSource implements Serializable {
	private List<WorkBookSourceData> data = null;
	private ResultBean resultBean = null;
	public List<WorkBookSourceData> getData() {
		return data;
	}
	public void setData(List<WorkBookSourceData> data) {
		this.data = data;
	}
	public ResultBean getResultBean() {
		return resultBean;
	}
	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
	
	
}
