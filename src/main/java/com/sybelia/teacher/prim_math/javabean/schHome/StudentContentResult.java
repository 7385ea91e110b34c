/*
 * Result of CommunicateObject.getStuContent: the ResultBean plus two lists read from one JSON
 * object, contacts from its "contact" array and messages from its "sms_list" array. Both lists are
 * set empty when the response data is an empty string.
 */
package com.sybelia.teacher.prim_math.javabean.schHome;

import com.sybelia.teacher.javabean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class StudentContentResult implements Serializable {
    private ResultBean resultBean = null;
   /**
    * Filled by CommunicateObject.getStuData, the same routine used for the per-class student
    * lists.
    */
   private List<CommunicateStuData> communicateStuDatas = null;
   private List<StudentContentData> studentContentDatas = null;
	public ResultBean getResultBean() {
		return resultBean;
	}
	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
	public List<CommunicateStuData> getCommunicateStuDatas() {
		return communicateStuDatas;
	}
	public void setCommunicateStuDatas(List<CommunicateStuData> communicateStuDatas) {
		this.communicateStuDatas = communicateStuDatas;
	}
	public List<StudentContentData> getStudentContentDatas() {
		return studentContentDatas;
	}
	public void setStudentContentDatas(List<StudentContentData> studentContentDatas) {
		this.studentContentDatas = studentContentDatas;
	}
   
    
    
}
