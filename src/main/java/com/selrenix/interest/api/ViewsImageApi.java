/*
 * Sends viewInterest for the id given to setId, which stays 0 if setId is never called; the
 * response is an untyped BaseResult.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ViewsImageApi extends RequestDataServer<InterestApi, BaseResult, ViewsImageApi> {
    private int id;

    @Override
    protected Call<BaseResult> call(InterestApi service) {
        return service.viewInterest(id);
    }

    public ViewsImageApi setId(int id) {
        this.id = id;
        return this;
    }
}
