/*
 * One page of the task list from WorkManageObject.getTasKListData: the parsed "tasklist" entries,
 * the ResultBean, and paging values copied as strings from the top-level object.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class WorkListResult implements Serializable {

    private ResultBean resultBean;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
private List<WorkListData> workListDatas = null;
/**
 * Raw "ntask" string from the response, "" when the key is missing.
 */
private String ntask = "";
/**
 * pages and pageno are copied the same way, so any page arithmetic needs them parsed to numbers
 * first.
 */
private String pages = "";
private String pageno = "";



public String getPageno() {
	return pageno;
}
public void setPageno(String pageno) {
	this.pageno = pageno;
}
public String getPages() {
	return pages;
}
public void setPages(String pages) {
	this.pages = pages;
}
public String getNtask() {
	return ntask;
}
public void setNtask(String ntask) {
	this.ntask = ntask;
}
public List<WorkListData> getWorkListDatas() {
	return workListDatas;
}
public void setWorkListDatas(List<WorkListData> workListDatas) {
	this.workListDatas = workListDatas;
}



}
