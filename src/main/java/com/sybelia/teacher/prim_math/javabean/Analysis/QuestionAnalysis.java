/*
 * Holds one question's analysis line as seven strings: qid, display, number1, number2, nright,
 * nwrong and is_right, each with a plain getter and setter.
 */
package com.sybelia.teacher.prim_math.javabean.Analysis;

import java.io.Serializable;

public class QuestionAnalysis implements Serializable {
    /**
     * Every field starts as "", so nright and nwrong read as empty text, not zero, until set; the
     * reader must parse the counts and compare is_right as strings.
     */
    private String qid = "";
    private String display = "";
    private String number1 = "";
    private String number2 = "";
    private String nright = "";
    private String nwrong = "";
    private String is_right = "";

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getNumber1() {
        return number1;
    }

    public void setNumber1(String number1) {
        this.number1 = number1;
    }

    public String getNumber2() {
        return number2;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }

    public String getNright() {
        return nright;
    }

    public void setNright(String nright) {
        this.nright = nright;
    }

    public String getNwrong() {
        return nwrong;
    }

    public void setNwrong(String nwrong) {
        this.nwrong = nwrong;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }
}
