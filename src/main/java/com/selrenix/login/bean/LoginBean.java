package com.selrenix.login.bean;

/**
 * What a log in answers (v1/auth/login, v1/auth/fast-login, v1/auth/thirdauth): the JWT that later
 * calls send as "Authorization: Bearer <jwt>".
 */
public class LoginBean {
    private String jwt_token;

    public String getJwt_token() {
        return jwt_token;
    }
}
