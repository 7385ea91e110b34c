package com.sybelia.teacher.object;

import com.sybelia.teacher.javabean.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the old API's answer envelope; data stays raw JSON text for the parsers beside this one.
 */
public class ResultBeanObject {

    public static ResultBean getResultBean(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        ResultBean bean = new ResultBean();
        bean.setResponse(json.optString("response"));
        bean.setMessage(json.optString("message"));
        bean.setError(json.optString("error"));
        bean.setData(json.isNull("data") ? "" : json.get("data").toString());
        return bean;
    }
}
