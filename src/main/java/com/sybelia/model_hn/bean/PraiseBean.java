package com.sybelia.model_hn.bean;

/**
 * Answer of .../video/praise: status 1 when the work is now praised, and its praise count.
 */
public class PraiseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int number;

        public int getStatus() {
            return status;
        }

        public int getNumber() {
            return number;
        }
    }
}
