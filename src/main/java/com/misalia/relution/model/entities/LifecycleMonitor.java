/*
 * Tracks whether any activity is visible by counting starts minus stops under the object's lock:
 * isInForeground is true while at least one activity has started and not stopped. The remaining
 * callbacks do nothing.
 */
package com.misalia.relution.model.entities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.misalia.relution.Relution;

/**
 * Tells whether one of the app's screens is on the screen: it counts the activities that are
 * started.
 */
public class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private int started;

    public LifecycleMonitor() {
        // Registers on construction; an instance created after activities have already started
        // misses their starts and counts from zero.
        Relution.getInstance().registerActivityLifecycleCallbacks(this);
    }

    public synchronized boolean isInForeground() {
        return started > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a counted start cannot drive the count below zero.
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
