/*
 * Pages square tag lists, either across all tags or within one catalog.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.interest.bean.SquareTagsBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class SquareTagListApi extends RequestMoreDataServer<InterestApi , BaseResult<SquareTagsBean>, SquareTagListApi> {
    private int aid;
    @Override
    protected Call<BaseResult<SquareTagsBean >> call(InterestApi api, int page) {
        // A positive aid selects the catalog endpoint with aid in the path; 0 (the default) or a
        // negative value uses the general list.
        if(aid > 0){
            return api.getSquareTagsList(aid,page);
        }
        return api.getSquareTagsList(page );
    }

    public SquareTagListApi setAid(int aid) {
        this.aid = aid;
        return this;
    }
}
