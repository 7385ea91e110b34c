/*
 * Holds one workbook knowledge entry: its name, its content text, and a video address with that
 * video's cover image address. Each field starts as an empty string. Unlike KnowledgeData, it has
 * no id or image_url. Being Serializable, it can be passed as an extra.
 */
package com.sybelia.teacher.javabean;

import java.io.Serializable;

public class WorkBookKnowledgeBean implements Serializable {
    private String content = "";
    private String name = "";
    private String video_image = "";
    private String video_url = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
