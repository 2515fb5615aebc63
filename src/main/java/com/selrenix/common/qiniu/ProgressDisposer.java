/*
 * Throttles progress callbacks to at most one per 200 ms, but always lets through values at or
 * above 0.98 so the end of an upload is reported.
 */
package com.selrenix.common.qiniu;

public class ProgressDisposer {
    /**
     * 进度回调时间
     * */
    private static final long updateProgressTimes = 200;
    private volatile long lastTime;

    public boolean isCallProgress(double percent){
        synchronized (Object.class) {
            if(percent >= 0.98){
                return true;
            }
            // The first call below 0.98 only starts the clock and returns false.
            if (lastTime == 0) {
                lastTime = System.currentTimeMillis();
                return false;
            }
            long now = System.currentTimeMillis();
            if (now - lastTime >= updateProgressTimes) {
                lastTime = now;
                return true;
            }
            return false;
        }
    }
}
