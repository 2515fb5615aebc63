/*
 * Fetches center user info for a single uid in one unpaged call.
 */
package com.selrenix.center.api;

import com.selrenix.center.bean.CenterUserInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class UserInfoModel extends RequestDataServer<CenterApi, CenterUserInfo, UserInfoModel> {

    /**
     * Set through setUid before execute; each request uses whichever uid was set last.
     */
    private String uid;


    @Override
    protected Call<CenterUserInfo> call(CenterApi server) {
        return server.getCenterInfo(uid);
    }

    public UserInfoModel setUid(String uid){
        this.uid = uid;
        return this;
    }
}
