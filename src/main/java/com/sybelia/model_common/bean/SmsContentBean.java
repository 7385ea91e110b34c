package com.sybelia.model_common.bean;

import com.sybelia.model_lib.bean.ResultBean;

/**
 * Answer carrying one message text, as /sms/get_sms/ gives it.
 */
public class SmsContentBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
