package com.sybelia.model_lib.bean;

import com.google.gson.Gson;

/**
 * Reads an upload answer, a JSON list of stored files, into its first file; an answer with no
 * file gives a bean without file_url.
 */
public class UpLoadResultBeanObject {

    public static UpLoadResultBean getUpLoadResultBean(String json) {
        UpLoadResultBean[] files = new Gson().fromJson(json, UpLoadResultBean[].class);
        return files != null && files.length > 0 ? files[0] : new UpLoadResultBean();
    }
}
