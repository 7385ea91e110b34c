package com.sybelia.teacher.activity.bean;

/** /tea/user_identity/: the student an answer sheet belongs to. */
public class StudentInfo {
    private String response;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String unit_name;
        private String real_name;
        /** The spoken name, base64 MP3. */
        private String name_audio;

        public String getUnit_name() {
            return unit_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getName_audio() {
            return name_audio;
        }
    }
}
