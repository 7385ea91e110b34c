package com.sybelia.teacher.set.Javabean.set;

import java.io.Serializable;

/**
 * The old version check: update "0" none, "1" optional, "2" forced; content is the release note.
 */
public class VersionCheck implements Serializable {
    private String update = "";
    private String content = "";

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
