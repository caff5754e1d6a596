/*
 * Keeps a process-wide stack of open activities behind one lazily created instance, so other code
 * can find the top activity or finish a group of them. Every stack access is synchronized on that
 * instance. The bulk-finish path collects and removes activities under the lock, then calls finish
 * after releasing it.
 */
package com.mivaro.framework.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用内Activity栈：onCreate时push，onDestroy时pop
 */
public class ActivityManager {

    private static ActivityManager sInstance;

    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        // Null, or an activity already on the stack, is ignored, so a repeated push does not
        // duplicate it.
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.push(activity);
        }
    }

    /**
     * 移出栈(在onDestroy中调用)
     */
    public synchronized void popActivity(Activity activity) {
        // Removing an activity that is no longer on the stack, for example after
        // popAllActivityExceptOne, changes nothing.
        mActivityStack.remove(activity);
    }

    /**
     * 栈顶(最近打开)的Activity，栈空时为null
     */
    public synchronized Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.peek();
    }

    /**
     * 结束所有Activity
     */
    public void popAllActivity() {
        popAllActivityExceptOne(null);
    }

    /**
     * 结束除cls类之外的所有Activity
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        List<Activity> toFinish = new ArrayList<Activity>();
        synchronized (this) {
            for (Activity activity : mActivityStack) {
                // A null cls keeps nothing. The test compares exact classes, so subclasses of cls
                // are still finished.
                if (cls == null || !cls.equals(activity.getClass())) {
                    toFinish.add(activity);
                }
            }
            mActivityStack.removeAll(toFinish);
        }
        // finish runs after the lock is released, and activities already finishing are skipped.
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
