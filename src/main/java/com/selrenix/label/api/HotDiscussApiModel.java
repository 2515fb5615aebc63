/*
 * Fetches one hot-discussion summary by id. setId() must come before the request, because call()
 * reads the field, which is 0 until set.
 */
package com.selrenix.label.api;

import com.selrenix.interest.bean.HotDiscussBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class HotDiscussApiModel extends RequestDataServer<LabelApi, HotDiscussBean,HotDiscussApiModel> {

    private int id;

    @Override
    protected Call<HotDiscussBean> call(LabelApi apiServer) {
        return apiServer.getHotDiscussInfo(id);
    }

    public HotDiscussApiModel setId(int id) {
        this.id = id;
        return this;
    }
}
