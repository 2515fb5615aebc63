/*
 * Fetches one page of the follow-me list, passing the page number given to call unchanged to
 * CenterApi.getFollowMeList with no other arguments.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.FollowUserInfo;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class FollowMeUserModel extends RequestMoreDataServer<CenterApi, BaseResult<FollowUserInfo>, FollowMeUserModel> {

    @Override
    protected Call<BaseResult<FollowUserInfo>> call(CenterApi server, int page) {
        return server.getFollowMeList(page);
    }
}
