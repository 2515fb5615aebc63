/*
 * Builds the paged request for experience report lists, choosing one of five endpoints from a mode
 * set by the chainable mode methods.
 */
package com.selrenix.experience.api;

import com.app.base.bean.BaseResult;
import com.selrenix.experience.bean.ExperBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class ExperienceListModel extends RequestMoreDataServer<ExperienceApi, BaseResult<ExperBean>, ExperienceListModel> {
    /**
     * 0 by default, which selects the category list; each mode method overwrites it, so the last
     * one called wins.
     */
    private int type;
    private int id;
    private String keyword;
    private String userId;

    /**
     * For example, choiceness() then setId(7) with page 2 calls choicenessExperience(7, 2); the
     * collect mode ignores id, and user-center mode sends userId with a fixed type of 4.
     */
    @Override
    protected Call<BaseResult<ExperBean>> call(ExperienceApi api, int page) {
        if (type == 1) {
            return api.allExperienceList(id, page);
        } else if (type == 2) {
            return api.myCollectExperience(page);
        } else if (type == 3) {
            return api.choicenessExperience(id, page);
        } else if (type == 4) {
            return api.getCenterExperience(userId, 4, page);
        }
        return api.experienceList(id, page);
    }

    public ExperienceListModel choiceness() {
        this.type = 3;
        return this;
    }

    public ExperienceListModel isAllExperience() {
        this.type = 1;
        return this;
    }

    public ExperienceListModel setId(int id) {
        this.id = id;
        return this;
    }

    public ExperienceListModel myCollect() {
        this.type = 2;
        return this;
    }

    public ExperienceListModel userCenter() {
        this.type = 4;
        return this;
    }

    public ExperienceListModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
