/*
 * Fetches the apply info for one participation by putting the id into the path of the confirm
 * endpoint.
 */
package com.selrenix.experience.api;

import com.selrenix.experience.bean.ApplyInfo;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ApplyInfoModel extends RequestDataServer<ExperienceApi, ApplyInfo, ApplyInfoModel> {
    /**
     * Defaults to 0 until setId runs.
     */
    private int id;

    @Override
    protected Call<ApplyInfo> call(ExperienceApi api) {
        return api.getApplyInfo(id);
    }

    public ApplyInfoModel setId(int id) {
        this.id = id;
        return this;
    }
}
