/*
 * Holds a subject's text and image, in the same shape as MMContent. content starts empty and each
 * instance gets its own ImageBean, so neither is null unless a setter is passed null.
 */
package com.sybelia.teacher.mid_math.javabean;

import com.sybelia.teacher.javabean.test.ImageBean;

import java.io.Serializable;

public class SubjectMidBean implements Serializable {
    private String content="";
    private ImageBean image=new ImageBean();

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
}
