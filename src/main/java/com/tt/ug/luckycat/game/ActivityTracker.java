/*
 * Registered by LuckyCatApi.init as the app's lifecycle callback, it remembers the activity that
 * resumed most recently, so code without an activity at hand can get one. A resume replaces the
 * reference, and a pause of that same activity clears it; the other callbacks do nothing. Only
 * activities that resume after init are ever seen.
 */
package com.tt.ug.luckycat.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Knows the activity that is resumed and not yet paused. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak, so the tracker does not keep a finished activity alive; null before the first resume
     * and after the tracked activity pauses.
     */
    private WeakReference<Activity> top;

    public static final class Holder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();

        private Holder() {
        }

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }

    public Activity getTopActivity() {
        return top != null ? top.get() : null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the tracked activity clears it. If A's pause arrives after B has resumed, B stays
        // as the top.
        if (getTopActivity() == activity) {
            top = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
