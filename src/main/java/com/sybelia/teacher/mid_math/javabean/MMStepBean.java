/*
 * Represents one step: a number string plus three MMContent parts for the example content, the
 * refining and the step's main content. All four fields start null, so a step built with the
 * no-argument constructor has nothing set.
 */
package com.sybelia.teacher.mid_math.javabean;

import java.io.Serializable;

public class MMStepBean  implements Serializable{

    /**
     * The number is kept as text rather than an int, so this class does no ordering or arithmetic
     * on it.
     */
    private String number_cn;
    private MMContent example_content;
    private MMContent refining;
    private MMContent content;

    public String getNumber_cn() {
        return number_cn;
    }

    public void setNumber_cn(String number_cn) {
        this.number_cn = number_cn;
    }

    public MMContent getRefining() {
        return refining;
    }

    public void setRefining(MMContent refining) {
        this.refining = refining;
    }

    public MMContent getContent() {
        return content;
    }

    public void setContent(MMContent content) {
        this.content = content;
    }

    public MMContent getExample_content() {
        return example_content;
    }

    public void setExample_content(MMContent example_content) {
        this.example_content = example_content;
    }
}
