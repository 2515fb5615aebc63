/*
 * Posts an account, a code and a token to initPhone. All three are set through chained setters and
 * must be in place before the request is executed.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class InitPhoneModel extends PostRequestServer<CenterApi, BaseResult, InitPhoneModel> {
    private String account;
    private String code;
    private String Token;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        // The argument order is account, Token, code, which differs from the order the fields are
        // declared in.
        return server.initPhone(account, Token, code);
    }

    public InitPhoneModel setAccount(String account) {
        this.account = account;
        return this;
    }

    public InitPhoneModel setCode(String code) {
        this.code = code;
        return this;
    }

    public InitPhoneModel setToken(String token) {
        Token = token;
        return this;
    }
}
