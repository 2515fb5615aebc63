/*
 * Follows or unfollows a user with one POST through UserApi.addFollowed.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class AddFollowedModel extends PostRequestServer<UserApi, BaseResult,AddFollowedModel>{
    private String uid;
    private boolean isFocus;
    @Override
    protected Call<BaseResult> call(UserApi request) {
        // The action string picks follow or unfollow; isFocus defaults to false, so the request
        // unfollows unless setFocus(true) was called.
        String act = isFocus ? "add-followed" : "del-followed";
        return request.addFollowed(act,uid);
    }
    
    public AddFollowedModel setFocus(boolean focus) {
        isFocus = focus;
        return this;
    }
    
    public AddFollowedModel setUid(String uid) {
        this.uid = uid;
        return this;
    }
    
}
