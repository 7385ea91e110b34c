/*
 * Parses city, county and school lists from a server ResultBean into beans. Each get method stores
 * the ResultBean in its result object, passes getData() to a matching parser, and stores the
 * returned list. Each parser expects the string to be a JSON array of objects and builds one bean
 * per element in array order. Missing keys become empty strings. A string that is not a JSON
 * array, or an element that is not an object, ends the call with JSONException.
 */
package com.sybelia.teacher.object;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.register.AreaDataResult;
import com.sybelia.teacher.set.Javabean.register.AreaNoteBean;
import com.sybelia.teacher.set.Javabean.register.CityNodeBean;
import com.sybelia.teacher.set.Javabean.register.CityNoteResult;
import com.sybelia.teacher.set.Javabean.register.SchoolBean;
import com.sybelia.teacher.set.Javabean.register.SchoolDataResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetClassObject {
    /**
     * 获取城市数据
     */
    public static CityNoteResult getCityResult(ResultBean resultBean) throws JSONException {
        CityNoteResult cityNoteResult = new CityNoteResult();
        cityNoteResult.setResultBean(resultBean);
        // Parsing runs after the ResultBean is stored, but if it throws, the partly filled result
        // is dropped along with the exception.
        List<CityNodeBean> cityNodeBeanList = setCityBeanData(resultBean.getData());
        cityNoteResult.setCityNodeBeanList(cityNodeBeanList);
        return cityNoteResult;
    }

    /**
     * 解析数据
     *
     * @param jsonStr jsonStr
     */
    public static List<CityNodeBean> setCityBeanData(String jsonStr) throws JSONException {
        List<CityNodeBean> cityNodeBeanList = new ArrayList<>();
        JSONArray cityjsonArray = new JSONArray(jsonStr);
        // The length is read once before the loop; an empty array yields an empty list rather than
        // null.
        int size = cityjsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObj = cityjsonArray.getJSONObject(i);
            CityNodeBean cityNodeBean = new CityNodeBean();
            // City entries keep city_code alongside id and name, so a caller can match them
            // against county entries that carry the same field.
            cityNodeBean.setCity_code(jsonObj.has("city_code") ? jsonObj.getString("city_code") : "");
            cityNodeBean.setId(jsonObj.has("id") ? jsonObj.getString("id") : "");
            cityNodeBean.setName(jsonObj.has("name") ? jsonObj.getString("name") : "");
            cityNodeBeanList.add(cityNodeBean);
        }
        return cityNodeBeanList;
    }

    /**
     * 获取学校数据
     */
    public static SchoolDataResult getSchoolData(ResultBean resultBean) throws JSONException {
        SchoolDataResult schoolDataResult = new SchoolDataResult();
        schoolDataResult.setResultBean(resultBean);
        List<SchoolBean> schoolBeanList = setSchoolBeanData(resultBean.getData());
        schoolDataResult.setSchoolBeanList(schoolBeanList);
        return schoolDataResult;
    }

    /**
     * 解析Schooldata数据
     *
     * @param jsonStr jsonStr
     */
    public static List<SchoolBean> setSchoolBeanData(String jsonStr) throws JSONException {
        List<SchoolBean> schoolBeanList = new ArrayList<>();
        JSONArray schoolJsonArray = new JSONArray(jsonStr);
        int size = schoolJsonArray.length();
        for (int i = 0; i < size; i++) {
            SchoolBean schoolBean = new SchoolBean();
            JSONObject jsonObj = schoolJsonArray.getJSONObject(i);
            schoolBean.setName(jsonObj.has("name") ? jsonObj.getString("name") : "");
            // Only name and id are kept for a school; any other keys in the element are ignored.
            schoolBean.setId(jsonObj.has("id") ? jsonObj.getString("id") : "");
            schoolBeanList.add(schoolBean);
        }
        return schoolBeanList;
    }

    /**
     * 获取区县数据
     */
    public static AreaDataResult getCountyResult(ResultBean resultBean) throws JSONException {
        AreaDataResult areaDataResult = new AreaDataResult();
        areaDataResult.setResultBean(resultBean);
        String data = resultBean.getData();
        // County data is read the same way as city data, and each county entry also records a
        // city_code.
        List<AreaNoteBean> areaNodeBeanList = setCountyBeanData(data);
        areaDataResult.setAreaNodeBeanList(areaNodeBeanList);
        return areaDataResult;
    }

    /**
     * 解析区县数据
     *
     * @param jsonStr jsonStr
     */
    public static List<AreaNoteBean> setCountyBeanData(String jsonStr) throws JSONException {
        List<AreaNoteBean> areaNodeBeanList = new ArrayList<>();
        JSONArray cityjsonArray = new JSONArray(jsonStr);
        int size = cityjsonArray.length();
        for (int i = 0; i < size; i++) {
            AreaNoteBean areaBean = new AreaNoteBean();
            JSONObject jsonObj = cityjsonArray.getJSONObject(i);
            areaBean.setName(jsonObj.has("name") ? jsonObj.getString("name") : "");
            areaBean.setId(jsonObj.has("id") ? jsonObj.getString("id") : "");
            areaBean.setCity_code(jsonObj.has("city_code") ? jsonObj.getString("city_code") : "");
            areaNodeBeanList.add(areaBean);
        }
        return areaNodeBeanList;
    }
}
