/*
 * Holds a single read-only code with no setter.
 */
package com.selrenix.center.bean;

/**
 * A bare state code, as v1/user/is-set-password answers it (SafeFragment: 1 = set, 2 = not set).
 */
public class CodeBean {
    private int code;

    public int getCode() {
        return code;
    }
}
