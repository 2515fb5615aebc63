/*
 * Subclasses put their action in onCanClick; onClick is final, so the time check always runs
 * before it.
 */
package com.app.lib.impl;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on a click only when the interval (500 ms unless set) has gone by
 * since the last one it passed.
 */
public abstract class DebounceOnClickListener implements View.OnClickListener {
    private long intervalTime = 500;
    private long lastTime = -1;

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A lastTime of -1 lets the first click through. With 500 ms, clicks at 0, 300 and 600 ms
        // fire at 0 and 600, because a dropped click does not move lastTime.
        if (lastTime >= 0 && now - lastTime < intervalTime) return;
        lastTime = now;
        onCanClick(v);
    }

    public abstract void onCanClick(View v);
}
