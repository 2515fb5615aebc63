/*
 * Fetches one page of the my-follow list, passing the page number unchanged to
 * CenterApi.getMyFollowList with no other parameters.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.FollowUserInfo;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class MyFollowUserModel extends RequestMoreDataServer<CenterApi, BaseResult<FollowUserInfo>, MyFollowUserModel> {

    @Override
    protected Call<BaseResult<FollowUserInfo>> call(CenterApi server, int page) {
        return server.getMyFollowList(page);
    }
}
