/*
 * One string token with a getter and setter; it is null until set and nothing checks it.
 */
package com.selrenix.common.bean;

/**
 * Answer to an SMS or email code request: the token the later check step sends back.
 */
public class SmsBean {
    protected String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
