package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Answer of /sf_train/log/: each reminder sent, with its time and how many students it reached.
 */
public class SfMessageListBean {
    private String response;
    private List<SfMessageListBeanInnnerBean> data;

    public String getResponse() {
        return response;
    }

    public List<SfMessageListBeanInnnerBean> getData() {
        return data;
    }

    public static class SfMessageListBeanInnnerBean {
        private String send_time;
        private String num;

        public String getSend_time() {
            return send_time;
        }

        public String getNum() {
            return num;
        }
    }
}
