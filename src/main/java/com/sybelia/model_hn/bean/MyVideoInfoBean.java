package com.sybelia.model_hn.bean;

/**
 * One entry of the works page's question list (extra "shuzu"): its kind (1..4) and ids.
 */
public class MyVideoInfoBean {
    private int type;
    private String question_id;
    private String ask_id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }
}
