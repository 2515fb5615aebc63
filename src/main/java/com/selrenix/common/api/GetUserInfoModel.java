/*
 * Fetches the current user's info as a raw string through UserApi, with no parameters.
 */
package com.selrenix.common.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetUserInfoModel extends RequestDataServer<UserApi, String, GetUserInfoModel> {

    @Override
    protected Call<String> call(UserApi api) {
        return api.getUserInfo();
    }
}
