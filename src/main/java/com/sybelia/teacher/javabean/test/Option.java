/*
 * Holds one choice of an ask: a display label, text, an is_right flag, an opt_id, and one image or
 * a list of images. Its fields are those of Answer plus opt_id. The strings start empty, while
 * image and images start null.
 */
package com.sybelia.teacher.javabean.test;

import java.io.Serializable;
import java.util.ArrayList;

public class Option implements Serializable {
    private String content = "";
    private String option = "";
    private String is_right = "";
    /**
     * opt_id is stored apart from option, the shown label, so the id and the label can differ.
     */
    private String opt_id = "";
    private ImageBean image;
    private ArrayList<ImageBean> images;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(String opt_id) {
        this.opt_id = opt_id;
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
}
