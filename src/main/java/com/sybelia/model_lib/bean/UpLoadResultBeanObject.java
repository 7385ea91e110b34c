package com.sybelia.model_lib.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Reads an upload answer, the list of stored files (or one file), into its first file; a refusal
 * or an answer with no file gives a bean without file_url.
 */
public class UpLoadResultBeanObject {

    public static UpLoadResultBean getUpLoadResultBean(String json) {
        try {
            JsonElement answer = JsonParser.parseString(json);
            if (answer.isJsonArray() && answer.getAsJsonArray().size() > 0) {
                answer = answer.getAsJsonArray().get(0);
            }
            if (answer.isJsonObject()) {
                return new Gson().fromJson(answer, UpLoadResultBean.class);
            }
        } catch (JsonSyntaxException ignored) {
        }
        return new UpLoadResultBean();
    }
}
