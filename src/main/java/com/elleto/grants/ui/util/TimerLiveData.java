package com.elleto.grants.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;

/**
 * Emits supplier.get() once, delayMs after it first became active. The time spent inactive
 * counts towards the delay, so a recreated observer gets the value on schedule.
 */
public class TimerLiveData<T> extends LiveData<T> {
    public final long delayMs;
    public final Supplier<T> supplier;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable completion = this::completeNow;
    /**
     * SystemClock.elapsedRealtime() of the first activation, 0 while never activated.
     */
    public long activationTime;
    public boolean completed;

    public TimerLiveData(long delayMs, Supplier<T> supplier) {
        this.delayMs = delayMs;
        this.supplier = supplier;
    }

    public long getActivationTime() {
        return activationTime;
    }

    @Override
    protected void onActive() {
        if (completed) return;
        long now = SystemClock.elapsedRealtime();
        if (activationTime == 0) {
            activationTime = now;
        }
        handler.postDelayed(completion, Math.max(0, activationTime + delayMs - now));
    }

    @Override
    protected void onInactive() {
        handler.removeCallbacks(completion);
    }

    /**
     * Emits the value now instead of waiting for the delay; does nothing once emitted.
     */
    public void completeNow() {
        handler.removeCallbacks(completion);
        if (completed) return;
        completed = true;
        setValue(supplier.get());
    }

    public interface Supplier<T> {
        T get();
    }
}
