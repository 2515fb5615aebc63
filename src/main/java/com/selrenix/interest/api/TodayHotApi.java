/*
 * Requests the today-hot list through InterestApi with no parameters; no result handling is added,
 * so the response goes to the base class.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.interest.bean.TodayHot;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class TodayHotApi extends RequestDataServer<InterestApi, BaseResult<TodayHot>, TodayHotApi> {
    @Override
    protected Call<BaseResult<TodayHot>> call(InterestApi service) {
        return service.getTodayHotList();
    }

}
