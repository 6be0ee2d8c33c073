package com.fendatix.common.support;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: each base activity pushes itself when created and pops itself
 * when destroyed.
 */
public class ActivityManagerHelper {

    private static final ActivityManagerHelper INSTANCE = new ActivityManagerHelper();

    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManagerHelper getManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The activity created last that is still open, or null when none is.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every open activity, the newest first.
     */
    public void finishAllActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
