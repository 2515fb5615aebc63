/*
 * Builds the first-step request of the phone password reset, v1/user/reset-phone-password-first,
 * with token sent as token and code sent as captcha_check; both setters return the model for
 * chaining.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class CheckChangePasswordOldPhoneModel extends PostRequestServer<CenterApi, BaseResult,
        CheckChangePasswordOldPhoneModel>{
    private String token;
    private String code;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.checkChangePasswordOldPhone(token, code);
    }

    public CheckChangePasswordOldPhoneModel setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckChangePasswordOldPhoneModel setToken(String token) {
        this.token = token;
        return this;
    }
}
