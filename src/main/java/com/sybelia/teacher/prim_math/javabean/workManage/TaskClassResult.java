/*
 * Holds the class list from WorkManageObject.getTaskClass, which reads the ResultBean's data as a
 * JSON array and hands it to DomainObject.getMenuClassData, plus that ResultBean.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.menu.MenuClassData;

import java.io.Serializable;
import java.util.List;

public class TaskClassResult  implements Serializable{
     private ResultBean resultBean;
     /**
      * Holds whatever list DomainObject.getMenuClassData returns.
      */
     private List<MenuClassData>  datas = null;

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public List<MenuClassData> getDatas() {
		return datas;
	}

	public void setDatas(List<MenuClassData> datas) {
		this.datas = datas;
	}
     
    
}
