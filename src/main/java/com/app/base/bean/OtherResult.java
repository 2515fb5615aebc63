/*
 * One shape reused by several requests: each caller reads only the field its request fills, and
 * the other fields stay at their defaults.
 */
package com.app.base.bean;

/**
 * Small result payload: a count ({@code total}, e.g. of drafts) or a state ({@code status}, e.g.
 * 0 = may chat) with its {@code message}.
 */
public class OtherResult {
    private int total;
    private int status;
    private String message;

    public int getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
