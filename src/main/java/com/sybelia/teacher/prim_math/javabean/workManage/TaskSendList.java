/*
 * Holds a TaskSendData list that stays null until setLists is called; the class does not implement
 * Serializable.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import java.util.List;

public class TaskSendList {
         
       private List<TaskSendData> lists = null;

	public List<TaskSendData> getLists() {
		return lists;
	}

	public void setLists(List<TaskSendData> lists) {
		this.lists = lists;
	}
       
       
}
