/*
 * A plain holder for a live's start and end times, kind and state, as sent inside a whale item's
 * extra field. Its setters let deserialization or callers fill it.
 */
package com.selrenix.whalewen.bean;

/**
 * The live part of a whale item ("extra"): when the live starts and ends, its kind and its state.
 */
public class LiveExtra {
    /**
     * Longs, so timestamps at second or millisecond scale both fit. An absent time reads as 0.
     */
    private long start_time;
    private long end_time;
    private int live_type;
    private int live_status;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }
}
