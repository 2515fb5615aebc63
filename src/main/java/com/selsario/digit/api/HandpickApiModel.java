/*
 * Pages through a topic list: the id from setId fills the URL path, and the base class supplies
 * each page number. Set the id before the request runs, otherwise 0 is sent.
 */
package com.selsario.digit.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selsario.digit.bean.HandpickBean;

import retrofit2.Call;

public class HandpickApiModel extends RequestMoreDataServer<MainApi, BaseResult<HandpickBean>, HandpickApiModel> {
    private int cid;

    @Override
    protected Call<BaseResult<HandpickBean>> call(MainApi mainApi, int page) {
        return mainApi.getHandpickList(cid, page);
    }

    public HandpickApiModel setId(int id) {
        this.cid = id;
        return this;
    }
}
