/*
 * Keeps one shared Stack of activities. addActivity appends to the end, and removeActivity drops
 * the first equal entry and ignores an activity that is not there. Stack's methods are each
 * synchronized.
 */
package com.tortatix.pwrdsdk_base.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The SDK's open activities, in the order they were created.
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final Stack<Activity> mActivities = new Stack<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
