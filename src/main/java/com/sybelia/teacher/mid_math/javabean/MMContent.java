/*
 * Pairs a text string with an image bean. content starts empty and each instance creates its own
 * ImageBean, so getImage returns null only after setImage(null).
 */
package com.sybelia.teacher.mid_math.javabean;

import com.sybelia.teacher.javabean.test.ImageBean;

import java.io.Serializable;

public class MMContent implements Serializable{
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
