/*
 * Wraps a list of appraisal questions together with a result bean, a catalog name and an is_open
 * string. The list starts null and the two strings start empty.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;
import java.util.List;

public class WorkBookAppriseResultBean  implements Serializable {

    /**
     * Package-private and null by default, so code in the same package may access it directly.
     * Readers must check it for null before iterating.
     */
    List<WorkBookAppriseQuesBean> quesBeanList=null;
    private com.sybelia.teacher.javabean.ResultBean resultBean;
    private String catalog_name="";
    private String is_open="";

    public List<WorkBookAppriseQuesBean> getQuesBeanList() {
        return quesBeanList;
    }

    public void setQuesBeanList(List<WorkBookAppriseQuesBean> quesBeanList) {
        this.quesBeanList = quesBeanList;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public com.sybelia.teacher.javabean.ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(com.sybelia.teacher.javabean.ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
