/*
 * Reports upload speed as text about once a second. start posts this runnable on the main handler,
 * and progress code feeds in the uploaded byte count through callSpeed. Each run turns the byte
 * change into text and reschedules itself, until reset or complete removes the pending callback.
 */
package com.selrenix.common.qiniu;

import com.app.tool.Tools;
import com.qiniu.android.utils.AsyncRun;

public class SpeedDisposer implements Runnable {
    private volatile long lastSize;
    private volatile long newSize;
    /**
     * 速度刷新时间
     * */
    private static final long updateSpeedTimes = 1000;
    private volatile long lastTime;
    private final QNUploadCallback callback;

    private static final int MB = 1024 * 1000;
    private static final int KB = 1024;


    public SpeedDisposer(QNUploadCallback callback) {
        this.callback = callback;
    }

    public synchronized void reset() {
        lastTime = 0;
        lastSize = 0;
        newSize = 0;
        Tools.Handlers.removeCallbacks(this);
    }

    public synchronized void complete() {
        Tools.Handlers.removeCallbacks(this);
        callback.onUploadSpeed(getSpeed());
        reset();
    }

    public synchronized void start() {
        callback.onUploadSpeed("0B/s");
        lastTime = System.currentTimeMillis();
        Tools.Handlers.postDelayed(this, updateSpeedTimes);
    }


    public synchronized void callSpeed(long size) {
        newSize = size;
    }


    public synchronized String getSpeed() {
        if (newSize == 0) return "0B/s";
        // Example: 512,000 new bytes over 1,000 ms give 512,000 B/s; that is at least KB and below
        // MB (1,024,000), so the result is "500KB/s". Above MB the value is divided by 1,048,576,
        // so 2,000,000 B/s becomes "1.9MB/s".
        long speed = newSize - lastSize;
        lastSize = newSize;
        long time = System.currentTimeMillis() - lastTime;
        lastTime = System.currentTimeMillis();
        double v = speed * (1000d / time);
        v = Math.abs(((long) v));
        if (v < KB) {
            return (int) v + "B/s";
        } else if (v < MB) {
            return (long) (v / KB) + "KB/s";
        }
        return String.format("%.1fMB/s", v / 1024.f / 1024);
    }

    @Override
    public void run() {
        AsyncRun.runInMain(() -> callback.onUploadSpeed(getSpeed()));
        Tools.Handlers.postDelayed(this, updateSpeedTimes);
    }
}
