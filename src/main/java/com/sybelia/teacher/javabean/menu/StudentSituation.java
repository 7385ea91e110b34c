/*
 * Groups one student's report: the result envelope, a list of StudentSituationTest, and two lists
 * of StudentSituationMaster. The two knowledge lists share one element type, so only the field
 * that holds an entry tells whether the point is mastered or not. All four fields start null, so
 * check each one before using it.
 */
package com.sybelia.teacher.javabean.menu;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;
import java.util.List;

/**
 * One student's last-week tests and mastered / unmastered knowledge points.
 */
public class StudentSituation implements Serializable {
    private ResultBean resultBean;
    private List<StudentSituationTest> tests;
    private List<StudentSituationMaster> master_knowledge;
    private List<StudentSituationMaster> n_master_knowledge;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<StudentSituationTest> getTests() {
        return tests;
    }

    public void setTests(List<StudentSituationTest> tests) {
        this.tests = tests;
    }

    public List<StudentSituationMaster> getMaster_knowledge() {
        return master_knowledge;
    }

    public void setMaster_knowledge(List<StudentSituationMaster> master_knowledge) {
        this.master_knowledge = master_knowledge;
    }

    public List<StudentSituationMaster> getN_master_knowledge() {
        return n_master_knowledge;
    }

    public void setN_master_knowledge(List<StudentSituationMaster> n_master_knowledge) {
        this.n_master_knowledge = n_master_knowledge;
    }
}
