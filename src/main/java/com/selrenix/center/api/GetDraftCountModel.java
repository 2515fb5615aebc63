/*
 * Requests the draft count from the center API as a single unpaged call, with the result wrapped
 * in BaseResult<OtherResult>.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.app.base.bean.OtherResult;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetDraftCountModel extends RequestDataServer<CenterApi, BaseResult<OtherResult>, GetDraftCountModel> {

    @Override
    protected Call<BaseResult<OtherResult>> call(CenterApi server) {
        return server.getDraftCount();
    }
}
