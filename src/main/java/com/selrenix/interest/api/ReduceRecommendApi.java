/*
 * Posts a reduce-recommend request whose type is fixed at construction and sent as the form field
 * type.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ReduceRecommendApi extends PostRequestServer<InterestApi, BaseResult, ReduceRecommendApi> {

    private final int type;

    public ReduceRecommendApi(int type) {
        this.type = type;
    }

    @Override
    protected Call<BaseResult> call(InterestApi api) {
        return api.lessenRecommend(this.type);
    }
}
