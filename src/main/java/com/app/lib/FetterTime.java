/*
 * Rate-limits an action with the monotonic elapsedRealtime clock.
 */
package com.app.lib;

import android.os.SystemClock;

/**
 * A gate that opens at most once per interval.
 */
public class FetterTime {
    private final long interval;
    private long lastTime = -1;

    public FetterTime(long intervalMillis) {
        this.interval = intervalMillis;
    }

    /** True (and the interval starts again) when the interval has passed since the last true. */
    public boolean verifyAndResetTime() {
        long now = SystemClock.elapsedRealtime();
        // lastTime -1 means the gate has never opened, so the first call passes; with interval
        // 500, calls at 1000, 1400 and 1500 give true, false, true.
        if (lastTime >= 0 && now - lastTime < interval) return false;
        lastTime = now;
        return true;
    }
}
