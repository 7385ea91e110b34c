/*
 * Holds a question's content string, which starts empty, and one ImageBean in the field images,
 * which starts null.
 */
package com.sybelia.teacher.javabean.test;

import java.io.Serializable;

public class Question implements Serializable {
    private String content = "";
    private ImageBean images;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageBean getImages() {
        return images;
    }

    public void setImages(ImageBean images) {
        this.images = images;
    }
}
