/*
 * Holds one knowledge point as text fields: id, name, content, and the image and video addresses.
 * Every field starts as an empty string, so a getter returns "" rather than null unless null is
 * stored later. Being Serializable, it can pass between screens as an extra.
 */
package com.sybelia.teacher.javabean;

import java.io.Serializable;

public class KnowledgeData implements Serializable {
    private String content = "";
    private String id = "";
    private String image_url = "";
    private String name = "";
    private String video_url = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
