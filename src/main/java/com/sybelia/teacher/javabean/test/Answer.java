/*
 * Holds one answer to an ask: its text, an is_right flag, an option label, and either one
 * ImageBean or a list of them. The text fields start empty, while image and images start null, so
 * check both image fields before drawing pictures.
 */
package com.sybelia.teacher.javabean.test;

import java.io.Serializable;
import java.util.ArrayList;

public class Answer implements Serializable {
    private String content = "";
    private ImageBean image;
    private ArrayList<ImageBean> images;
    /**
     * is_right is a string flag, not a boolean.
     */
    private String is_right = "";
    private String option = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public ArrayList<ImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
