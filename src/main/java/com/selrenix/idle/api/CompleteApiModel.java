/*
 * Posts a listing id to the completion endpoint. setId must be called first, otherwise the default
 * id 0 is sent.
 */
package com.selrenix.idle.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class CompleteApiModel extends PostRequestServer<IdleApi, BaseResult, CompleteApiModel> {
    private int id;

    @Override
    protected Call<BaseResult> call(IdleApi serve) {
        return serve.completeIdle(id);
    }

    public CompleteApiModel setId(int id) {
        this.id = id;
        return this;
    }
}
