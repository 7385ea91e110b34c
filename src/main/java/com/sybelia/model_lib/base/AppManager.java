/*
 * Holds one shared stack of live activities behind a single instance. BaseActivity adds each
 * screen when it is created and removes it when it is destroyed. The finish methods close the
 * screens of one class, or all of them.
 */
package com.sybelia.model_lib.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the open activities so that screens can close others or the whole app.
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null, and an activity already held, are ignored, so each activity appears at most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // Walks a copy, so removing from the real stack inside the loop cannot break the
        // iteration. The class must match exactly, so subclasses are left open.
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishSpecailActivity(Class<?> cls) {
        finishActivity(cls);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Cleared here, so the later onDestroy removals find nothing left and do nothing.
        activityStack.clear();
    }

    public void AppExit(Context context) {
        finishAllActivity();
    }
}
