/*
 * Loads one page of another user's follow list, identified by uid, with a flag that chooses which
 * list is requested.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.TaFollowUserInfo;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class TAFollowUserModel extends RequestMoreDataServer<CenterApi, BaseResult<TaFollowUserInfo>, TAFollowUserModel> {

    private String uid;

    private boolean isTaFollow;

    @Override
    protected Call<BaseResult<TaFollowUserInfo>> call(CenterApi server, int page) {
        // The flag maps to a number: true sends 2 and false (the default) sends 1. The uid and the
        // page go unchanged.
        return server.getTaFollowList(uid, isTaFollow ? 2 : 1, page);
    }

    public TAFollowUserModel setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public TAFollowUserModel setTaFollow(boolean taFollow) {
        isTaFollow = taFollow;
        return this;
    }
}
