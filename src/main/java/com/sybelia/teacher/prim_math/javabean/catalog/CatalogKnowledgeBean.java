/*
 * Holds one catalog entry's knowledge: the answer envelope, the entry's name, a knowledge count,
 * an is_open value and a list of KnowledgeData, each behind a plain getter and setter.
 */
package com.sybelia.teacher.prim_math.javabean.catalog;

import com.sybelia.teacher.javabean.KnowledgeData;
import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class CatalogKnowledgeBean implements Serializable {
    private ResultBean resultBean;
    /**
     * knowledge_number and is_open are strings starting as "", so a reader parses or compares them
     * as text.
     */
    private String knowledge_number = "";
    private String catalog_name = "";
    private String is_open = "";
    /**
     * Starts null, so a reader must check it before iterating.
     */
    private List<KnowledgeData> knowledge_list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getKnowledge_number() {
        return knowledge_number;
    }

    public void setKnowledge_number(String knowledge_number) {
        this.knowledge_number = knowledge_number;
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

    public List<KnowledgeData> getKnowledge_list() {
        return knowledge_list;
    }

    public void setKnowledge_list(List<KnowledgeData> knowledge_list) {
        this.knowledge_list = knowledge_list;
    }
}
