/*
 * Persists one user-info string as a LitePal row; setUserinfo returns this for chaining.
 */
package com.app.base.db;

import org.litepal.crud.LitePalSupport;

/**
 * 登录用户信息
 *
 */
public class LoginUserInfo extends LitePalSupport {
    private String userinfo;

    public String getUserinfo() {
        return userinfo;
    }

    public LoginUserInfo setUserinfo(String userinfo) {
        this.userinfo = userinfo;
        return this;
    }
}
