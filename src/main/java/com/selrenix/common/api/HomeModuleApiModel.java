/*
 * Requests the module layout for the home screen, always passing the fixed key "index" to
 * CommonApi.getModule.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class HomeModuleApiModel extends RequestDataServer<CommonApi, BaseResult<ModuleBean>, HomeModuleApiModel> {

    @Override
    protected Call<BaseResult<ModuleBean>> call(CommonApi api) {
        return api.getModule("index");
    }
}
