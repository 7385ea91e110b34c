/*
 * Pairs the result envelope with a class's name and its list of UnitClassSituation rows. The list
 * starts null and class_name starts empty, so check the list before filling a table.
 */
package com.sybelia.teacher.javabean.menu;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

/**
 * A class's study situation: one row per student.
 */
public class UnitClassDataResult implements Serializable {
    private ResultBean resultBean;
    private List<UnitClassSituation> unitClassSituations;
    /**
     * The class name is stored here once, not in each student row.
     */
    private String class_name = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<UnitClassSituation> getUnitClassSituations() {
        return unitClassSituations;
    }

    public void setUnitClassSituations(List<UnitClassSituation> unitClassSituations) {
        this.unitClassSituations = unitClassSituations;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
