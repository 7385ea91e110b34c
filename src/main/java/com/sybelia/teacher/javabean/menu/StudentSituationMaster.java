/*
 * Holds a knowledge point as id and name strings, both starting empty. The same type serves both
 * the mastered and the not-mastered lists.
 */
package com.sybelia.teacher.javabean.menu;

import java.io.Serializable;

public class StudentSituationMaster implements Serializable {
    private String k_id = "";
    private String k_name = "";

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }

    public String getK_name() {
        return k_name;
    }

    public void setK_name(String k_name) {
        this.k_name = k_name;
    }
}
