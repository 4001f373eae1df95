/*
 * Keeps a process-wide stack of activities that callers add, so code can get the most recent one,
 * look one up by class, or finish one or all of them. getInstance hands out the single instance,
 * and every method works on the same mActivityStack, whose last element is the most recently added
 * activity. An activity is only tracked after something calls addActivity.
 */
package com.gm.recovery.allphone.util;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityUtil {

    public static final String TAG = "ActivityUtil";
    /**
     * getInstance creates this lazily under a lock on the class and checks it again inside the
     * lock, so two threads racing on the first call get one instance.
     */
    public static ActivityUtil sActivityUtil;
    public Stack<Activity> mActivityStack = new Stack<>();

    public static ActivityUtil getInstance() {
        if (null == sActivityUtil) {
            synchronized (ActivityUtil.class) {
                if (null == sActivityUtil) {
                    sActivityUtil = new ActivityUtil();
                }
            }
        }
        return sActivityUtil;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not rejected, so an activity added twice needs two removals to leave the
        // stack.
        mActivityStack.add(activity);
    }

    /**
     * 获取当前Activity
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (mActivityStack != null && !mActivityStack.empty()) {
            // This is the most recently added entry, or null when the stack is empty.
            activity = mActivityStack.lastElement();
        }
        return activity;
    }

    /**
     * 关闭指定的 Activity
     */
    public void destoryActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only tracked activities are finished, and an untracked one is left running.
        // finishActivity below behaves the same way.
        if (mActivityStack.contains(activity)) {
            mActivityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null && mActivityStack.contains(activity)) {
            mActivityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 获取指定的 Activity
     */
    public Activity getActivity(Class<?> className) {
        if (mActivityStack != null) {
            for (Activity activity : mActivityStack) {
                // The class must match exactly, so a subclass instance is not returned. Iteration
                // starts from the oldest entry, so with several instances the earliest added wins.
                if (activity.getClass().equals(className)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public void popAllActivity() {
        popAllActivityExceptOne(null);
    }

    public void popAllActivityExceptOne(Class cls) {
        // From the top down; each pass removes only the entry it finishes, so lower indices stay put.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            // With cls null nothing matches, so popAllActivity finishes every tracked activity;
            // otherwise every instance of exactly cls stays.
            if (activity.getClass().equals(cls))
                continue;
            Log.i("FloatWindownService", activity.getLocalClassName());
            destoryActivity(activity);
        }
    }
}
