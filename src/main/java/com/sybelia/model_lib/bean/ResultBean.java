package com.sybelia.model_lib.bean;

/**
 * The envelope every API answer shares; callers check response ("ok") and show message.
 */
public class ResultBean {

    private String response;
    private String message;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
