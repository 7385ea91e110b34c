/*
 * Holds a workbook question listing: the WorkBookQuestionBean list, a chapter catalog name, the
 * is_open string and the ResultBean. The list and the ResultBean start null, and the two strings
 * start empty.
 */
package com.sybelia.teacher.prim_math.javabean.workbook;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * 智能作业查看题库接口
 *
 */
public class WorkBookQuestionResultBean implements Serializable {


	/**
	 * String concatenation prints null fields as the text null, and prints the list and the
	 * ResultBean through their own toString.
	 */
	@Override
	public String toString() {
		return "WorkBookQuestionResultBean{" +
				"workbookQuestionBeanlist=" + workbookQuestionBeanlist +
				", catalog_name='" + catalog_name + '\'' +
				", is_open='" + is_open + '\'' +
				", resultBean=" + resultBean +
				'}';
	}
	/**
	 * 作业练习题
	 */

	List<WorkBookQuestionBean> workbookQuestionBeanlist = null;
	/*
	章节名称
	*/
	private String catalog_name = "";
	/*
	是否推荐知识点、题型展示
	*/
	private String is_open = "";



	private ResultBean resultBean;

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public List<WorkBookQuestionBean> getWorkbookQuestionBeanlist() {
		return workbookQuestionBeanlist;
	}
	public void setWorkbookQuestionBeanlist(
			List<WorkBookQuestionBean> workbookQuestionBeanlist) {
		this.workbookQuestionBeanlist = workbookQuestionBeanlist;
	}
	public String getCatalog_name() {
		return catalog_name;
	}
	public void setCatalog_name(String catalog_name) {
		this.catalog_name = catalog_name;
	}
	public String getIs_open() {
		return is_open;
	}
	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

}
