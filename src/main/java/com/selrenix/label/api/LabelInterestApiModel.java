/*
 * Pages through content for a tag. By default it fetches the tag's own content, filtered by type
 * and status; after hotDiscuss() it fetches the hot-discussion content for that id, which ignores
 * type.
 */
package com.selrenix.label.api;

import com.app.base.bean.BaseResult;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class LabelInterestApiModel extends RequestMoreDataServer<LabelApi
        , BaseResult<InterestBean>,LabelInterestApiModel> {

    private int id;
    private boolean isHotDiscuss;
    private int status;
    private int type;

    @Override
    protected Call<BaseResult<InterestBean>> call(LabelApi apiServer, int page) {
        // hotDiscuss() cannot be undone, so one instance stays in one mode. status and type are 0
        // unless set, and those zeros are still sent as query values.
        if(isHotDiscuss){
            return apiServer.getHotDiscussInterest(id,status,page);
        }
        return apiServer.getLabelInterestList(id,type,status,page);
    }

    public LabelInterestApiModel hotDiscuss() {
        isHotDiscuss = true;
        return this;
    }

    public LabelInterestApiModel setId(int id) {
        this.id = id;
        return this;
    }

    public LabelInterestApiModel setStatus(int status) {
        this.status = status;
        return this;
    }

    public LabelInterestApiModel setType(int type) {
        this.type = type;
        return this;
    }

}
