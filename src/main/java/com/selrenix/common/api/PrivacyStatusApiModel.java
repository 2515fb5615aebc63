/*
 * Request builder that asks CommonApi for the privacy status tied to a uuid, wrapped in
 * BaseResult. Set the uuid with setUuid first, because call passes the current field, which stays
 * null if it was never set.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.PrivacyStatus;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class PrivacyStatusApiModel extends RequestDataServer<CommonApi, BaseResult<PrivacyStatus>, PrivacyStatusApiModel> {

    private String uuid;

    public PrivacyStatusApiModel setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    @Override
    protected Call<BaseResult<PrivacyStatus>> call(CommonApi commonApi) {
        return commonApi.getPrivacyStatus(uuid);
    }
}
