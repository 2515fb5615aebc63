/*
 * Posts a token and a new password to setPassword.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class SetPasswordModel extends PostRequestServer<CenterApi, BaseResult, SetPasswordModel> {

    private String token;

    private String password;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        // The same password is passed as both the second and the third argument, so the two values
        // sent always match.
        return server.setPassword(token, password, password);
    }

    public SetPasswordModel setPassword(String password) {
        this.password = password;
        return this;
    }

    public SetPasswordModel setToken(String token) {
        this.token = token;
        return this;
    }
}
