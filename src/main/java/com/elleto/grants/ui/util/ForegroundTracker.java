/*
 * Follows whether any activity of the app is started and publishes Foreground or Background
 * through a BehaviorSubject that starts at Background. Only the start and stop callbacks do work;
 * they keep a count of started activities. A subscriber gets the latest state immediately and then
 * every transition.
 */
package com.elleto.grants.ui.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * The ForegroundTracker keeps track of changes to the app's global foreground state.
 * The application is considered in the foreground when any activity in the application is started.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    public static final ForegroundTracker INSTANCE = new ForegroundTracker();

    public final BehaviorSubject<State> stateSubject;

    /**
     * Incremented on each start and decremented on each stop, so it equals the number of started
     * activities.
     */
    public int startedCount;

    public ForegroundTracker()
    {
        stateSubject = BehaviorSubject.createDefault(State.Background);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        ++startedCount;

        // The first start emits Foreground only if it is not already current, which avoids a
        // duplicate after a configuration change.
        if (startedCount == 1 && stateSubject.getValue() != State.Foreground)
        {
            stateSubject.onNext(State.Foreground);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        --startedCount;

        if (startedCount == 0)
        {
            // On rotation the stop takes the count to 0, but Background is skipped. The recreated
            // activity's start then raises it to 1 and finds Foreground still current, so
            // subscribers see no flicker.
            if (!activity.isChangingConfigurations())
            {
                stateSubject.onNext(State.Background);
            }
        }
    }

    public enum State
    {
        Foreground,
        Background;

        public boolean isBackground()
        {
            return this == Background;
        }

        public boolean isForeground()
        {
            return this == Foreground;
        }
    }
}
