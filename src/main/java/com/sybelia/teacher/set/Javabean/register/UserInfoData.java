/*
 * Serializable holder of a ResultBean with a username and password. The strings start empty and
 * resultBean starts null; the password is stored exactly as the String passed to setPassword.
 */
package com.sybelia.teacher.set.Javabean.register;

import com.sybelia.teacher.javabean.ResultBean;
import java.io.Serializable;

public class UserInfoData implements Serializable {
    private ResultBean resultBean;
    private String username = "";
    private String password = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
