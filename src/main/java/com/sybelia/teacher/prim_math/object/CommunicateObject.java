/*
 * Turns ResultBean responses for the home-school messaging screens into bean graphs using
 * org.json. Each public entry point stores the ResultBean on a new result object, parses its data
 * string, and passes the arrays to static helpers; getStuData serves both the per-class lists and
 * the contact list. Scalar keys fall back to "" when absent, but nested arrays are required and
 * throw JSONException. An empty data string yields empty lists rather than nulls.
 */
package com.sybelia.teacher.prim_math.object;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateData;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateResult;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateStuData;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateStuResult;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateStulistData;
import com.sybelia.teacher.prim_math.javabean.schHome.StudentContentData;
import com.sybelia.teacher.prim_math.javabean.schHome.StudentContentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicateObject {
    /**
     * Parses the data as a JSON array of message entries; when the data is "", the list stays
     * empty and only the ResultBean is carried.
     */
    public static CommunicateResult getHomeData(ResultBean resultBean) throws JSONException {
    	CommunicateResult communicateResult = new CommunicateResult();
    	communicateResult.setResultBean(resultBean);
    	List<CommunicateData> communicateDatas = new ArrayList<CommunicateData>();
    	JSONArray jsonArray = null;
    	String data = resultBean.getData();
    	// The "" case must be skipped because new JSONArray("") throws JSONException.
    	if(!data.equals("")){
    		jsonArray = new JSONArray(data);
    		communicateDatas = getCommuDatas(jsonArray);
    	}
    	communicateResult.setData(communicateDatas);
    	return communicateResult;
    }
    //家校沟通主页contact
    public static List<CommunicateData> getCommuDatas(JSONArray jsonArray) throws JSONException{
    	// Builds one CommunicateData per array element, in array order; getJSONObject throws if an
    	// element is not an object.
    	List<CommunicateData> communicateDatas = new ArrayList<CommunicateData>();
    	for(int i = 0;i<jsonArray.length();i++){
    		JSONObject jso = jsonArray.getJSONObject(i);
    		CommunicateData communicatedata = new CommunicateData();
    		communicatedata.setAdd_time(jso.has("add_time") ? jso.getString("add_time") : "");
            communicatedata.setId(jso.has("id") ? jso.getString("id") : "");
            communicatedata.setPortrait(jso.has("portrait") ? jso.getString("portrait") : "");
            communicatedata.setReal_name(jso.has("real_name") ? jso.getString("real_name") : "");
            communicatedata.setSms_content(jso.has("sms_content") ? jso.getString("sms_content") : "");
            communicatedata.setStudent_id(jso.has("student_id") ? jso.getString("student_id") : "");
            // The JSON key here is thisweek, without the underscore that the setter name uses.
            communicatedata.setThis_week(jso.has("thisweek") ? jso.getString("thisweek") : "");
    		communicateDatas.add(communicatedata);
    	}
    	return communicateDatas;
    }
    //按班级获得学生列表
    public static CommunicateStuResult getCommuStuDatas(ResultBean resultBean) throws JSONException{
    	// Two guards apply: an empty data string skips parsing, and an empty array skips
    	// getCommunicationStulist; either way the result holds an empty list.
    	CommunicateStuResult communicateStuResult = new CommunicateStuResult();
    	communicateStuResult.setResultBean(resultBean);
    	String data = resultBean.getData();
    	JSONArray jsonArray = null;
    	List<CommunicateStulistData> communicateStulistDatas = new ArrayList<CommunicateStulistData>();
    	if(!data.equals("")){
    		jsonArray = new JSONArray(data);
    	}
    	// For data "[]" the array exists but has length 0, so the initial empty list is kept.
    	if(jsonArray != null && jsonArray.length()>0){
    		communicateStulistDatas = getCommunicationStulist(jsonArray);
    	}
    	
    	communicateStuResult.setData(communicateStulistDatas);
    	return communicateStuResult;
    }
    
    /**
     * Every element must have a "students" array, or getJSONArray throws, whereas class_name
     * defaults to "". For example, [{"class_name":"3A","students":[]}] yields one group named 3A
     * with an empty student list.
     */
    public static List<CommunicateStulistData> getCommunicationStulist(JSONArray jsonArray) throws JSONException{
    	List<CommunicateStulistData> communicateStulistDatas = new ArrayList<CommunicateStulistData>();
    	
    	for(int i = 0;i<jsonArray.length();i++){
    		JSONObject jso = jsonArray.getJSONObject(i);
    		CommunicateStulistData communicateStuListData = new CommunicateStulistData();
    		communicateStuListData.setClass_name(jso.has("class_name") ? jso.getString("class_name") : "");
    		List<CommunicateStuData> stus = new ArrayList<CommunicateStuData>();
    		JSONArray stusArray = jso.getJSONArray("students");
    		stus= getStuData(stusArray);
    		communicateStuListData.setStus(stus);
    		communicateStulistDatas.add(communicateStuListData);
    	}
    	return communicateStulistDatas;
    }
    //获得学生数据
    public static List<CommunicateStuData> getStuData(JSONArray jsonArray) throws JSONException{
    	// Reads real_name, phone, portrait and user_id from each element, defaulting any missing
    	// key to "", and returns an empty list for an empty array.
    	List<CommunicateStuData> stus = new ArrayList<CommunicateStuData>();
    	for(int i = 0;i<jsonArray.length();i++){
    		JSONObject jso = jsonArray.getJSONObject(i);
    		CommunicateStuData communicateStuData = new CommunicateStuData();
    		communicateStuData.setReal_name(jso.has("real_name") ? jso.getString("real_name") : "");
    		communicateStuData.setPhone(jso.has("phone") ? jso.getString("phone"):"");
    		communicateStuData.setPortrait(jso.has("portrait") ? jso.getString("portrait") : "");
    		communicateStuData.setUser_id(jso.has("user_id") ? jso.getString("user_id") : "");
    		stus.add(communicateStuData);
    	}
    	return stus;
    }
    //家校沟通，返回
    public static StudentContentResult getStuContent(ResultBean resultBean) throws JSONException{
    	// Expects the data to be a JSON object, not an array, that holds both a contact array and
    	// an sms_list array; if either is missing, getJSONArray throws JSONException.
    	StudentContentResult studentContentResult = new StudentContentResult();
    	studentContentResult.setResultBean(resultBean);
    	String data = resultBean.getData();
    	JSONObject jsonObject = null;
    	// Only a non-empty string is parsed; otherwise jsonObject stays null and both null checks
    	// below leave their lists empty.
    	if(!data.equals("")){
    		jsonObject = new JSONObject(data);
    	}
    	List<CommunicateStuData> communicateStuDatas = new ArrayList<CommunicateStuData>();
    	if(jsonObject != null){
    		// Contact entries go through the student parser, so only real_name, phone, portrait
    		// and user_id are kept from them.
    		JSONArray object = jsonObject.getJSONArray("contact");
    		communicateStuDatas = getStuData(object);
    	}
    	studentContentResult.setCommunicateStuDatas(communicateStuDatas);
    	
    	List<StudentContentData> studentContentDatas = new ArrayList<StudentContentData>();
    	if(jsonObject != null){
    		JSONArray array = jsonObject.getJSONArray("sms_list");
    		studentContentDatas = getContentsData(array);
    	}
    	studentContentResult.setStudentContentDatas(studentContentDatas);
    	return studentContentResult;
    }
    /**
     * Reads add_time, sms_content and id from each message element, using "" when a key is
     * missing; the list keeps the array order.
     */
    public static List<StudentContentData> getContentsData(JSONArray jsonArray) throws JSONException{
    	List<StudentContentData> studentContentDatas = new ArrayList<StudentContentData>();
    	for(int i = 0;i<jsonArray.length();i++){
    		JSONObject object = jsonArray.getJSONObject(i);
    		StudentContentData studentContentData = new StudentContentData();;
    		studentContentData.setAdd_time(object.has("add_time")?object.getString("add_time"):"");
    		studentContentData.setSms_content(object.has("sms_content")?object.getString("sms_content"):"");
    		studentContentData.setId(object.has("id")?object.getString("id"):"");
    		studentContentDatas.add(studentContentData);
    	}
    	return studentContentDatas;
    }
}
