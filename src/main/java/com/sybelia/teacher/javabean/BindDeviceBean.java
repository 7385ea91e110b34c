package com.sybelia.teacher.javabean;

/**
 * Answer to the push client id binding.
 */
public class BindDeviceBean {
    private String response = "";

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
