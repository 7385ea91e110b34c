package com.sybelia.model_hn.activity.zhineng;

import java.util.List;

/** /tea/pen_name/: the names of the pens asked about that the platform knows. */
public class SaoMiaoPenResultBean {
    private String response;
    private List<SaoMiaoPenBean> data;

    public String getResponse() {
        return response;
    }

    public List<SaoMiaoPenBean> getData() {
        return data;
    }
}
