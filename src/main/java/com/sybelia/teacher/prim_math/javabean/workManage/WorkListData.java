/*
 * Serializable holder for one assignment row: id, title, status, begin and end times, the ended
 * flag, the question and wrong counts, and a list of MenuClassData classes. Every value except
 * class_list is a String that starts empty; class_list starts null.
 */
package com.sybelia.teacher.prim_math.javabean.workManage;

import com.sybelia.teacher.javabean.menu.MenuClassData;
import java.io.Serializable;
import java.util.List;

public class WorkListData implements Serializable {
    private String id = "";
    private String title = "";
    private String status = "";
    private String begin_time = "";
    private String end_time = "";
    private String ended = "";
    /**
     * nquestion and nwrong are counts kept as text; a caller that needs numbers must parse them,
     * and Integer.parseInt on the empty default throws NumberFormatException.
     */
    private String nquestion = "";
    private String nwrong = "";
    /**
     * Holds the list reference passed to setClass_list, not a copy.
     */
    private List<MenuClassData> class_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public String getNquestion() {
        return nquestion;
    }

    public void setNquestion(String nquestion) {
        this.nquestion = nquestion;
    }

    public String getNwrong() {
        return nwrong;
    }

    public void setNwrong(String nwrong) {
        this.nwrong = nwrong;
    }

    public List<MenuClassData> getClass_list() {
        return class_list;
    }

    public void setClass_list(List<MenuClassData> class_list) {
        this.class_list = class_list;
    }
}
