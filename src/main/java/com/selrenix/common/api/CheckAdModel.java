/*
 * Fetches the advert switch settings with one GET to v2/advertise/setting, parsed as a BaseResult
 * of AdSwitch.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.AdSwitch;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class CheckAdModel extends RequestDataServer<CommonApi, BaseResult<AdSwitch>, CheckAdModel> {
    public CheckAdModel() {
    }

    @Override
    protected Call<BaseResult<AdSwitch>> call(CommonApi api) {
        return api.getAdSwitch();
    }
}
