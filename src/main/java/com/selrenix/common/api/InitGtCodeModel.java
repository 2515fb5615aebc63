/*
 * Starts a captcha session by requesting v1/geetest, passing the type set through setType as the
 * scenario query parameter.
 */
package com.selrenix.common.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class InitGtCodeModel extends RequestDataServer<UserApi, String, InitGtCodeModel> {

    private String type;

    @Override
    protected Call<String> call(UserApi api) {
        return api.initGt(type);
    }

    public InitGtCodeModel setType(String type) {
        this.type = type;
        return this;
    }
}
