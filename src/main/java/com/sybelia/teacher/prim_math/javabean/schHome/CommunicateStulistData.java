/*
 * One class group in the student list: its class_name and the students parsed from that group's
 * "students" array.
 */
package com.sybelia.teacher.prim_math.javabean.schHome;

import java.io.Serializable;
import java.util.List;

public class CommunicateStulistData implements Serializable {
    /**
     * Stays "" when the JSON element has no class_name key.
     */
    private String class_name = "";
    private List<CommunicateStuData> stus = null;
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public List<CommunicateStuData> getStus() {
		return stus;
	}
	public void setStus(List<CommunicateStuData> stus) {
		this.stus = stus;
	}
    
}
