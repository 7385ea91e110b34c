/*
 * Application setup that runs the base class's onCreate first and then initializes ARouter with
 * this application.
 */
package com.sybelia.model_ws.application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_lib.base.BaseApplication;

public class HNWSApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
    }
}
