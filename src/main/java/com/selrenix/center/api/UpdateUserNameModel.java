/*
 * Posts a new user name to updateName.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class UpdateUserNameModel extends PostRequestServer<CenterApi, BaseResult, UpdateUserNameModel> {

    /**
     * Filled by setUserName and sent unchanged; if it is never set, the call receives null.
     */
    private String userName;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.updateName(userName);
    }


    public UpdateUserNameModel setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
