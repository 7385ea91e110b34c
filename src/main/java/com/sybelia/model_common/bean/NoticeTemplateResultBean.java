package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Answer of /message/template: the notice texts a teacher may pick from.
 */
public class NoticeTemplateResultBean {
    private String response;
    private List<String> data;

    public String getResponse() {
        return response;
    }

    public List<String> getData() {
        return data;
    }
}
