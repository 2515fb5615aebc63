/*
 * Holds a single integer privacy status; the setter returns the instance so calls can be chained.
 */
package com.selrenix.common.bean;

public class PrivacyStatus {
    private int status;

    public int getStatus() {
        return status;
    }

    public PrivacyStatus setStatus(int status) {
        this.status = status;
        return this;
    }
}
