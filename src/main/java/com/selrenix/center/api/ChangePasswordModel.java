/*
 * Builds the second-step password-change request from a token and one password set by chained
 * setters. The same password fills both password and password_check, so this model never sends two
 * differing entries.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ChangePasswordModel extends PostRequestServer<CenterApi, BaseResult, ChangePasswordModel>{
    private String password;
    private String token;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.changePassword(token, password, password);
    }

    public ChangePasswordModel setPassword(String password) {
        this.password = password;
        return this;
    }

    public ChangePasswordModel setToken(String token) {
        this.token = token;
        return this;
    }
}
