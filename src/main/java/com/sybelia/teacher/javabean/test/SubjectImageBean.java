/*
 * Holds the stem of an Ask: its text plus one image or a list of images, the same trio that Answer
 * and Option carry. content starts empty while image and images start null, so check both image
 * fields.
 */
package com.sybelia.teacher.javabean.test;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectImageBean implements Serializable {
    private String content = "";
    private ImageBean image;
    private ArrayList<ImageBean> images;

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
}
