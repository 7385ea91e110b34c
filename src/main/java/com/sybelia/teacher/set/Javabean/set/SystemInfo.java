/*
 * Serializable title, content and time for one system notice; time is a String kept as given, not
 * parsed into a date, and all three start empty.
 */
package com.sybelia.teacher.set.Javabean.set;

import java.io.Serializable;

public class SystemInfo implements Serializable {
    private String title = "";
    private String content = "";
    private String time = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
