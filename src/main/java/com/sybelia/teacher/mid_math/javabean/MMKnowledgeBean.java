/*
 * Carries one knowledge item as five strings (id, name, content, an image address and a video
 * address), each with a plain getter and setter; being Serializable, the whole object can be
 * written out by Java serialization.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;

public class MMKnowledgeBean implements Serializable {
    /**
     * Each field starts as "", so a getter returns the empty string, not null, until a setter
     * stores something else.
     */
    private String id = "";
    private String name = "";
    private String content = "";
    private String image_url = "";
    private String video_url = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
