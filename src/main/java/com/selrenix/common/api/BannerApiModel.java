/*
 * Fetches the banner list for an id through CommonApi.getBanner.
 */
package com.selrenix.common.api;

import com.selrenix.common.bean.BannerBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.List;

import retrofit2.Call;

public class BannerApiModel extends RequestDataServer<CommonApi, List<BannerBean>,BannerApiModel> {

    private int id;
    @Override
    protected Call<List<BannerBean>> call(CommonApi request) {
        return request.getBanner(id);
    }

    @Override
    protected void result(List<BannerBean> data) {
        super.result(data);
        // Once the result has been handed on, starts a ReportApiModel request built from the same
        // id and 1; a failed fetch sends no report.
        new ReportApiModel(id,1).execute();
    }

    public BannerApiModel setId(int id) {
        this.id = id;
        return this;
    }

}
