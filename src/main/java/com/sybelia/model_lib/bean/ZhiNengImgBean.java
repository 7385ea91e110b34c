package com.sybelia.model_lib.bean;

import java.util.ArrayList;

/** /tea/get_result/: the image URLs of a student's marked pages. */
public class ZhiNengImgBean {
    private String response;
    private ArrayList<String> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<String> getData() {
        return data;
    }
}
