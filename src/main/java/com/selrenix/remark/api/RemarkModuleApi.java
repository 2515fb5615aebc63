/*
 * Requests a ModuleBean result from CommonApi.getModule with the fixed key "review"; the request
 * takes no parameters, so nothing has to be set before use.
 */
package com.selrenix.remark.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.api.CommonApi;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class RemarkModuleApi extends RequestDataServer<CommonApi, BaseResult<ModuleBean>, RemarkModuleApi> {

    @Override
    protected Call<BaseResult<ModuleBean>> call(CommonApi commonApi) {
        return commonApi.getModule("review");
    }
}
