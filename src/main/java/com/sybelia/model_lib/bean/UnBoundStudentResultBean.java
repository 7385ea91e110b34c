package com.sybelia.model_lib.bean;

import java.util.List;

/**
 * A list of students not bound to a class, as AddStudentAdapter shows them; alpha and choose are
 * filled in by the app.
 */
public class UnBoundStudentResultBean extends ResultBean {
    private List<UnboundStudentBean> data;

    public List<UnboundStudentBean> getData() {
        return data;
    }

    public static class UnboundStudentBean {
        private String real_name, portrait, alpha;
        private boolean choose;

        public String getReal_name() {
            return real_name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getAlpha() {
            return alpha;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
