/*
 * Besides the answer envelope, it carries book ids and a class list; ChapterListActivity reads
 * book_name for the title and data for the rows.
 */
package com.sybelia.teacher.prim_math.javabean.catalog;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.menu.MenuClassData;
import java.io.Serializable;
import java.util.List;

/**
 * A book's or workbook's catalog: its name and chapters.
 */
public class CatalogResult implements Serializable {
    private ResultBean resultBean;
    /**
     * The four book strings start as "", so a missing name leaves the title bar empty rather than
     * failing.
     */
    private String book_name = "";
    private String book_id = "";
    private String book_grade_id = "";
    private String book_subject_id = "";
    private List<MenuClassData> classDatas;
    /**
     * Starts null, and ChapterListActivity loops over it without a check, so the parser must set
     * it, even to an empty list; rows keep the list's order.
     */
    private List<ChapterLevelBean> data;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_grade_id() {
        return book_grade_id;
    }

    public void setBook_grade_id(String book_grade_id) {
        this.book_grade_id = book_grade_id;
    }

    public String getBook_subject_id() {
        return book_subject_id;
    }

    public void setBook_subject_id(String book_subject_id) {
        this.book_subject_id = book_subject_id;
    }

    public List<MenuClassData> getClassDatas() {
        return classDatas;
    }

    public void setClassDatas(List<MenuClassData> classDatas) {
        this.classDatas = classDatas;
    }

    public List<ChapterLevelBean> getData() {
        return data;
    }

    public void setData(List<ChapterLevelBean> data) {
        this.data = data;
    }
}
