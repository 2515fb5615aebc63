package com.app.base.bean;

/**
 * Small result payload: a count ({@code total}, e.g. of drafts) or a state ({@code status}, e.g.
 * 0 = may chat).
 */
public class OtherResult {
    private int total;
    private int status;

    public int getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }
}
