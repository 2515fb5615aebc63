/*
 * Builds the second-step email-change request from four values set by chained setters. The model's
 * token goes to the token field, code to captcha_check, account to email and oldToken to
 * first_token; a setter left uncalled leaves null, which Retrofit drops from the form.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ChangeEmailModel extends PostRequestServer<CenterApi, BaseResult, ChangeEmailModel>{
    private String account;
    private String token;
    private String code;
    private String oldToken;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.changeEmail(account, token, code, oldToken);
    }

    public ChangeEmailModel setAccount(String account) {
        this.account = account;
        return this;
    }

    public ChangeEmailModel setCode(String code) {
        this.code = code;
        return this;
    }

    public ChangeEmailModel setOldToken(String oldToken) {
        this.oldToken = oldToken;
        return this;
    }

    public ChangeEmailModel setToken(String token) {
        this.token = token;
        return this;
    }
}
