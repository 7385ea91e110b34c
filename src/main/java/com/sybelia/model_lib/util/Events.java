package com.sybelia.model_lib.util;

/** The smart-pen screens' EventBus events. */
public class Events {
    /** A page image has been saved and can be drawn on. */
    public static class ReloadImg {
    }

    /** Another student's answer sheet was chosen. */
    public static class PaperUserId {
        public String paperUserId;

        public PaperUserId(String paperUserId) {
            this.paperUserId = paperUserId;
        }
    }

    /** The pen's battery level in percent. */
    public static class Dianchi {
        public int dianliang;

        public Dianchi(int dianliang) {
            this.dianliang = dianliang;
        }
    }

    public static class PenName {
        public String penName;

        public PenName(String penName) {
            this.penName = penName;
        }
    }

    /** The pen has disconnected. */
    public static class Duankai {
    }

    /** Ask the teacher to tap the student's identity code. */
    public static class ToaskShow {
    }

    /** The pen service need not outlive the scan screen. */
    public static class CloseService {
    }

    /** Keep the pen service running. */
    public static class OpenService {
    }
}
