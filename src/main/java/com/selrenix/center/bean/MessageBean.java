/*
 * Read-only response holder: success is the flag, message the text, and status a separate integer.
 */
package com.selrenix.center.bean;

/**
 * A plain answer with a flag and a text (cancelling the account: can it be done, and why not).
 */
public class MessageBean {
    private boolean success;
    private int status;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
