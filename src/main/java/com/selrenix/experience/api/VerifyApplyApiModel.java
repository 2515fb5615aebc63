/*
 * Posts to the verify endpoint with the test id in the path and no body fields.
 */
package com.selrenix.experience.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class VerifyApplyApiModel extends PostRequestServer<ExperienceApi, BaseResult, VerifyApplyApiModel> {

    /**
     * Stays 0 unless setId runs before the request.
     */
    private int id;

    @Override
    protected Call<BaseResult> call(ExperienceApi api) {
        return api.verifyApplyInfo(id);
    }

    public VerifyApplyApiModel setId(int id) {
        this.id = id;
        return this;
    }
}
