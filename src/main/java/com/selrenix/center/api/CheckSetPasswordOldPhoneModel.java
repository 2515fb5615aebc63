/*
 * Builds the first-step request for setting a phone password, v1/user/set-phone-password-first,
 * with token sent as token and code as captcha_check, both taken from the chained setters.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class CheckSetPasswordOldPhoneModel extends PostRequestServer<CenterApi, BaseResult,
        CheckSetPasswordOldPhoneModel>{
    private String token;
    private String code;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.checkSetPasswordOldPhone(token, code);
    }

    public CheckSetPasswordOldPhoneModel setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckSetPasswordOldPhoneModel setToken(String token) {
        this.token = token;
        return this;
    }
}
