/*
 * Posts a search string as the form field "search" and receives a BaseResult of matching products.
 * setKey must run before the request, because call reads the field when the request is built.
 */
package com.selrenix.idle.api;

import com.app.base.bean.BaseResult;
import com.selrenix.idle.bean.IdleProductBean;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class SearchProductIdleModel extends PostRequestServer<IdleApi, BaseResult<IdleProductBean>, SearchProductIdleModel> {
    private String key;

    @Override
    protected Call<BaseResult<IdleProductBean>> call(IdleApi serve) {
        return serve.searchProduct(key);
    }

    public SearchProductIdleModel setKey(String key) {
        this.key = key;
        return this;
    }
}
