/*
 * Request model with no parameters that builds a GET of v1/user/cancel through isCanUnsubscribe,
 * yielding a BaseResult of MessageBean.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.center.bean.MessageBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class CanUnsubscribeModel extends RequestDataServer<CenterApi, BaseResult<MessageBean>,
        CanUnsubscribeModel>{
    @Override
    protected Call<BaseResult<MessageBean>> call(CenterApi server) {
        return server.isCanUnsubscribe();
    }
}
