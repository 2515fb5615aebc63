/*
 * Posts a del-recommend request for one object id, with a type that tells whether the object is a
 * user.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class NotFollowApi extends PostRequestServer<InterestApi, BaseResult, NotFollowApi> {

    private String id;
    private boolean isUser;

    @Override
    protected Call<BaseResult> call(InterestApi api) {
        // Sends 1 for a user and 2 otherwise; isUser defaults to false, so 2 is sent unless
        // isUser(true) is called.
        return api.notFollow(id,isUser?1:2);
    }

    public NotFollowApi isUser(boolean isUser){
        this.isUser= isUser;
        return this;
    }

    public NotFollowApi setId(String id) {
        this.id = id;
        return this;
    }
}
