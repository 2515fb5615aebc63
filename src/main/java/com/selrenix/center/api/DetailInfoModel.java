/*
 * Builds a GET of v1/user/view for the user set by setUserId, sent as the uid query; if it is left
 * unset, Retrofit drops the null id from the query.
 */
package com.selrenix.center.api;

import com.selrenix.center.bean.UserDetailInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class DetailInfoModel extends RequestDataServer<CenterApi, UserDetailInfo,
        DetailInfoModel>{

    private String userId;

    @Override
    protected Call<UserDetailInfo> call(CenterApi server) {
        return server.getDetailInfo(userId);
    }

    public DetailInfoModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
