package com.sybelia.model_common.bean;

import com.sybelia.model_lib.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /user/list/: the users found by phone. DataBean is Serializable so the list can go to
 * SeleStudentActivity as an extra.
 */
public class RoleBean extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int user_id;
        private String real_name;

        public int getUser_id() {
            return user_id;
        }

        public String getReal_name() {
            return real_name;
        }
    }
}
