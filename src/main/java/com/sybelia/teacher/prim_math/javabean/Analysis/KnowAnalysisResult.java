/*
 * Pairs the answer envelope, a ResultBean, with a list of KnowAnalysis items; both start null, so
 * a reader must check each before use.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

public class KnowAnalysisResult implements Serializable {
    private ResultBean resultBean;
    private List<KnowAnalysis> data;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<KnowAnalysis> getData() {
        return data;
    }

    public void setData(List<KnowAnalysis> data) {
        this.data = data;
    }
}
