/*
 * Builds the first-step phone-change request to v1/user/update-phone-first, sending token as the
 * token field and code as captcha_check, both set through chained setters.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class CheckOldPhoneModel extends PostRequestServer<CenterApi, BaseResult, CheckOldPhoneModel>{
    private String token;
    private String code;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.checkOldPhone(token, code);
    }

    public CheckOldPhoneModel setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckOldPhoneModel setToken(String token) {
        this.token = token;
        return this;
    }
}
