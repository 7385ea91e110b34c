package com.sybelia.model_lib.bean;

/** The answer to a stroke submit (POST /tea/paper_info/). */
public class ResultBeanSubmit {
    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 1 when the page of this answer sheet already held strokes. */
        private int is_repeat;

        public int getIs_repeat() {
            return is_repeat;
        }
    }
}
