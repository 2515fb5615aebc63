/*
 * Posts user info to setUserInfo, using the parameters that PostUserInfo.getParams builds when the
 * request is made.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.PostUserInfo;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class UpdateUserInfoModel extends PostRequestServer<CenterApi, BaseResult, UpdateUserInfoModel> {

    private PostUserInfo data;


    @Override
    protected Call<BaseResult> call(CenterApi server) {
        // data must be set through setData first; if data is null, a NullPointerException is
        // thrown while the call is built.
        return server.setUserInfo(data.getParams());
    }



    public UpdateUserInfoModel setData(PostUserInfo data) {
        this.data = data;
        return this;
    }
}
