/*
 * Builds the first-step email-change request to v1/user/update-email-first from two chained
 * setters, sending token as the token field and code as the captcha_check field.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class CheckChangeEmailOldEmailModel extends PostRequestServer<CenterApi, BaseResult,
        CheckChangeEmailOldEmailModel>{
    private String token;
    private String code;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.checkChangeEmailOldEmail(token, code);
    }

    public CheckChangeEmailOldEmailModel setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckChangeEmailOldEmailModel setToken(String token) {
        this.token = token;
        return this;
    }
}
