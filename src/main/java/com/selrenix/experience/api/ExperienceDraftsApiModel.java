/*
 * Fetches one saved draft's detail by placing the draft id in the draft-view path.
 */
package com.selrenix.experience.api;

import com.selrenix.experience.bean.ExperBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

/**
 * @des 草稿详情
 */
public class ExperienceDraftsApiModel extends RequestDataServer<ExperienceApi, ExperBean, ExperienceDraftsApiModel> {
    private int draftId;

    @Override
    protected Call<ExperBean> call(ExperienceApi api) {
        return api.getDraftDetail(draftId);
    }

    /**
     * Stores the id that call reads; if this is never called it stays 0.
     */
    public ExperienceDraftsApiModel setDraftId(int id) {
        this.draftId = id;
        return this;
    }
}
