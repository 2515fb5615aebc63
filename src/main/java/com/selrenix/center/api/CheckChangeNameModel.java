/*
 * Builds a GET of v2/user-profile/can-update with a type query, returning a BaseResult of
 * CheckNameBean.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.CheckNameBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class CheckChangeNameModel extends RequestDataServer<CenterApi, BaseResult<CheckNameBean>,
        CheckChangeNameModel>{
    /**
     * Defaults to 1, so a request built without setType still sends type=1.
     */
    private int type = 1;

    @Override
    protected Call<BaseResult<CheckNameBean>> call(CenterApi server) {
        return server.canChangeName(type);
    }

    public CheckChangeNameModel setType(int type) {
        this.type = type;
        return this;
    }
}
