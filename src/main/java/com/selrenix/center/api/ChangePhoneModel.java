/*
 * Builds the second-step phone-change request from four chained setters. Values map by position:
 * account to phone, token to token, code to captcha_check and oldToken to first_token, the same
 * order ChangeEmailModel uses with email in place of phone.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ChangePhoneModel extends PostRequestServer<CenterApi, BaseResult, ChangePhoneModel>{
    private String account;
    private String token;
    private String code;
    private String oldToken;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.changePhone(account, token, code, oldToken);
    }

    public ChangePhoneModel setAccount(String account) {
        this.account = account;
        return this;
    }

    public ChangePhoneModel setCode(String code) {
        this.code = code;
        return this;
    }

    public ChangePhoneModel setOldToken(String oldToken) {
        this.oldToken = oldToken;
        return this;
    }

    public ChangePhoneModel setToken(String token) {
        this.token = token;
        return this;
    }
}
