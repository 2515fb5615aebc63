/*
 * Read-only response holder with no setters; status false means the change is refused.
 */
package com.selrenix.center.bean;

/**
 * Whether the name (or introduction) may be changed now, and the text telling why not.
 */
public class CheckNameBean {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
