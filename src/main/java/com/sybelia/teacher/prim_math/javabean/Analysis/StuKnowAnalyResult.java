/*
 * Holds one knowledge point's detail for a student: the answer envelope, then id, name, content
 * text and a video address with its image, each behind a plain getter and setter.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;

public class StuKnowAnalyResult implements Serializable {
    /**
     * Starts null, unlike the five strings below.
     */
    private ResultBean resultBean;
    /**
     * Each string starts as "", so a missing video address reads as empty text rather than null.
     */
    private String know_id = "";
    private String know_name = "";
    private String content = "";
    private String video_url = "";
    private String video_image = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getKnow_id() {
        return know_id;
    }

    public void setKnow_id(String know_id) {
        this.know_id = know_id;
    }

    public String getKnow_name() {
        return know_name;
    }

    public void setKnow_name(String know_name) {
        this.know_name = know_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }
}
