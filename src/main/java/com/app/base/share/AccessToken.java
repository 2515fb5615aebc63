/*
 * Plain mutable holder filled after a platform authorizes; both fields stay null until set.
 */
package com.app.base.share;

/**
 * What a platform's authorization gives back: the token (or code) and the user's id there.
 */
public class AccessToken {
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
