package com.sybelia.model_hn.activity.zhineng;

/** A pen as /tea/pen_name/ names it. */
public class SaoMiaoPenBean {
    private String name;
    private String mac;

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
