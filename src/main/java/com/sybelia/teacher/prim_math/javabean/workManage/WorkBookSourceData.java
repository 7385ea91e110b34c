/*
 * Serializable holder for one workbook entry: book_id, name, a selected flag kept as a String, and
 * a list of cid values. The strings start empty, while cid starts null and then holds whatever
 * list reference setCid was given.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import java.io.Serializable;
import java.util.List;

public class WorkBookSourceData implements Serializable {
    private String book_id = "";
    private String name = "";
    private String selected = "";
    private List<String> cid;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<String> getCid() {
        return cid;
    }

    public void setCid(List<String> cid) {
        this.cid = cid;
    }
}
