/*
 * Holds one row of a catalog: id, name, parent_id, level and three more string fields, each
 * starting as "" with a plain getter and setter.
 */
package com.sybelia.teacher.prim_math.javabean.catalog;

import java.io.Serializable;

public class ChapterLevelBean implements Serializable {
    private String id = "";
    /**
     * The name is shown as it is in the chapter list, after any indent.
     */
    private String name = "";
    private String parent_id = "";
    /**
     * ChapterListActivity compares level with "2" exactly and indents those rows by four spaces;
     * "02", " 2" or "" stay flush.
     */
    private String level = "";
    private String is_node = "";
    private String keshi_number = "";
    private String node_number = "";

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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIs_node() {
        return is_node;
    }

    public void setIs_node(String is_node) {
        this.is_node = is_node;
    }

    public String getKeshi_number() {
        return keshi_number;
    }

    public void setKeshi_number(String keshi_number) {
        this.keshi_number = keshi_number;
    }

    public String getNode_number() {
        return node_number;
    }

    public void setNode_number(String node_number) {
        this.node_number = node_number;
    }
}
