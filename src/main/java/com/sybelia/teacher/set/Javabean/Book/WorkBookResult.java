/*
 * Pairs a ResultBean status with the list of workbooks a server returned for one book;
 * BookInfoFragment casts its request callback object to this type and reads both parts.
 */
package com.sybelia.teacher.set.Javabean.Book;

import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;

import java.util.List;

public class WorkBookResult {
    private ResultBean resultBean;
    /**
     * Null until setWorkbook_list runs, and BookInfoFragment iterates it without a null check.
     */
    private List<BookBean> workbook_list;

    @Override
    public String toString() {
        return "WorkBookResult{" +
                "resultBean=" + resultBean +
                ", workbook_list=" + workbook_list +
                '}';
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<BookBean> getWorkbook_list() {
        return workbook_list;
    }

    public void setWorkbook_list(List<BookBean> workbook_list) {
        this.workbook_list = workbook_list;
    }
}
