/*
 * Submits an application, sending the stored content text and test id as the content and test_id
 * form fields of the apply endpoint.
 */
package com.selrenix.experience.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class ExperienceApplyModel extends PostRequestServer<ExperienceApi, BaseResult, ExperienceApplyModel> {
    private String content;
    /**
     * Sent as test_id; stays 0 if setId is never called.
     */
    private int id;

    @Override
    protected Call<BaseResult> call(ExperienceApi api) {
        return api.experienceApply(content, id);
    }

    public ExperienceApplyModel setContent(String content) {
        this.content = content;
        return this;
    }

    public ExperienceApplyModel setId(int id) {
        this.id = id;
        return this;
    }
}
