/*
 * Loads one live item's detail by its aid. setAid() must come before the request, since call()
 * reads the field, which is 0 until set.
 */
package com.selrenix.live.api;

import com.selrenix.live.bean.LiveBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class LiveDetailModel extends RequestDataServer<LiveApi, LiveBean,LiveDetailModel> {

    private int aid;

    @Override
    protected Call<LiveBean> call(LiveApi apiServer) {
        return apiServer.getLiveDetail(aid);
    }

    public LiveDetailModel setAid(int aid) {
        this.aid = aid;
        return this;
    }
}
