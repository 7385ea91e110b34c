package com.sybelia.model_ws.bean;

/**
 * A subject ChangeXkActivity offers: its sid (posted to /user/sid_update/) and name.
 */
public class XuekeBean {
    private String id;
    private String name;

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
}
