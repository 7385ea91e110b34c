package com.sybelia.teacher.bean.common;

import java.util.List;

/**
 * Answer of /account/code/login/: data holds one entry with the account, the user and the token.
 */
public class LoginBean {

    private String response;
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int account_id;
        private int user_id;
        private String tbkt_token;

        public int getAccount_id() {
            return account_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getTbkt_token() {
            return tbkt_token;
        }
    }
}
