/*
 * Tracks this process's activities once it is registered as lifecycle callbacks. mActivities keeps
 * live activities ordered by last resume, so the last entry is the current one. mStartedCount
 * rises on start and falls on stop, and foreground means at least one activity is started. The
 * list and counter are unsynchronised and follow lifecycle order on the main thread.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Follows this process's activities: which are alive, the last one resumed, and whether any is
 * started (in the foreground).
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack sDefault = new ActivityStack();
    private final ArrayList<Activity> mActivities = new ArrayList<>();
    /**
     * Started minus stopped activities.
     */
    private int mStartedCount;

    public static ActivityStack getDefault() {
        return sDefault;
    }

    public boolean isForeground() {
        return mStartedCount > 0;
    }

    public Activity currentActivity() {
        // Returns null when no activity is alive.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing before adding moves a resumed activity to the end, so currentActivity returns
        // the most recently resumed one and each activity appears only once.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is clamped at 0, so a stop whose start came before registration cannot make it
        // negative.
        mStartedCount = Math.max(0, mStartedCount - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
