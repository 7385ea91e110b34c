package com.sybelia.teacher.application;

/**
 * The name the older screens use for the open-activity stack: the model_lib AppManager.
 */
public class AppManager extends com.sybelia.model_lib.base.AppManager {
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }
}
