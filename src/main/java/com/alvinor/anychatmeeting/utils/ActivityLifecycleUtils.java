/*
 * Keeps a list of live activities ordered so the most recently created or resumed one is last,
 * through a single shared instance. initialize registers the lifecycle callbacks once and adds the
 * calling activity, since that activity is already past onCreate when tracking starts. Resume
 * moves an activity to the end, destruction removes it, and getTopActivity reads the end.
 */
package com.alvinor.anychatmeeting.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用内的 Activity，getTopActivity() 返回最上层（最近显示）的那个
 */
public class ActivityLifecycleUtils implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile together with the double check in getInstance so no thread sees a half-built
     * instance.
     */
    private volatile static ActivityLifecycleUtils mInstance = null;

    private final List<Activity> mActivityList = new ArrayList<>();

    /**
     * Prevents registering the callbacks twice, which would run every lifecycle handler twice per
     * event.
     */
    private boolean isInitialized = false;

    public static ActivityLifecycleUtils getInstance() {
        if (mInstance == null) {
            synchronized (ActivityLifecycleUtils.class) {
                if (mInstance == null) {
                    mInstance = new ActivityLifecycleUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始记录；调用它的 Activity 也记入
     */
    public void initialize(Activity activity) {
        if (!isInitialized) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            isInitialized = true;
        }
        // Avoids a duplicate entry when the activity is already in the list.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    /**
     * 最上层的 Activity，没有时返回 null
     */
    public Activity getTopActivity() {
        if (mActivityList.isEmpty()) {
            return null;
        }
        return mActivityList.get(mActivityList.size() - 1);
    }

    /**
     * Removing first keeps each activity in the list at most once; remove does nothing when the
     * activity is absent, so an unknown one is simply appended.
     */
    private void moveToTop(Activity activity) {
        mActivityList.remove(activity);
        mActivityList.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Keeps the list from holding destroyed activities, so getTopActivity does not return one
        // destroyed after tracking began.
        mActivityList.remove(activity);
    }
}
