/*
 * Holds an image's url and align strings, both starting empty. Answer, Option, Question and
 * SubjectImageBean each hold it, either alone or in lists.
 */
package com.sybelia.teacher.javabean.test;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String url = "";
    private String align = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }
}
