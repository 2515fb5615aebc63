/*
 * Posts a content_status change for one feed item, using the id and publish flag set through the
 * chained setters before the request is made.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ChangeStatusApi extends PostRequestServer<InterestApi, BaseResult, ChangeStatusApi> {

    private String aid;
    private int status ;

    @Override
    protected Call<BaseResult> call(InterestApi api) {
        return api.changePermission(aid, status);
    }

    public ChangeStatusApi isPublish(boolean isPublish) {
        // true sends 2 and false sends 1; status stays 0 if isPublish is never called.
        this.status = isPublish ? 2 : 1;
        return this;
    }

    public ChangeStatusApi setId(String aid) {
        this.aid = aid;
        return this;
    }
}
