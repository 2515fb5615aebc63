/*
 * LitePal row holding one token string; LitePal uses the no-argument constructor to build rows
 * when reading, and the other constructor makes a row for a new token.
 */
package com.app.base.db;

import org.litepal.crud.LitePalSupport;

/**
 * The saved login token (JWT); the last row is read back at the next start.
 */
public class LoginToken extends LitePalSupport {
    private String token;

    public LoginToken() {
    }

    public LoginToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
