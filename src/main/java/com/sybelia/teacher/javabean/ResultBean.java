/*
 * Holds four strings, each starting empty, so they can be compared without a null check until a
 * setter stores null. Being Serializable, a whole result can travel in an extra.
 */
package com.sybelia.teacher.javabean;

import java.io.Serializable;

/**
 * The old API's answer envelope {response, message, error, data}; data is kept as raw JSON text.
 */
public class ResultBean implements Serializable {
    private String response = "";
    private String message = "";
    private String error = "";
    /**
     * data is kept as a String, so nested objects or lists arrive as text that the reader must
     * parse itself.
     */
    private String data = "";

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
