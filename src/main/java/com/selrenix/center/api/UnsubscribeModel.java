/*
 * Posts an unsubscribe request with no parameters of its own.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class UnsubscribeModel extends PostRequestServer<CenterApi, BaseResult, UnsubscribeModel> {

    @Override
    protected Call<BaseResult> call(CenterApi server) {

        // A form-encoded content type string is passed as the only argument.
        return server.unsubscribe("application/x-www-form-urlencoded");
    }
}
