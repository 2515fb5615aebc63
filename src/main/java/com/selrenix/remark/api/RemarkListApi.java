/*
 * Builds a paged review-list request that calls getHotRemark by default, or getCenterRemark once
 * userCenter() has been called.
 */
package com.selrenix.remark.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.remark.bean.ReviewBean;

import retrofit2.Call;

public class RemarkListApi extends RequestMoreDataServer
        <RemarkApi, BaseResult<ReviewBean>, RemarkListApi>{

    /**
     * 0 selects getHotRemark; 1, set only by userCenter(), selects getCenterRemark.
     */
    private int type = 0;

    @Override
    protected Call<BaseResult<ReviewBean>> call(RemarkApi remarkApi, int page) {
        if(type == 1)
            return remarkApi.getCenterRemark(2, page);
        return remarkApi.getHotRemark(page);
    }

    public RemarkListApi userCenter() {
        this.type = 1;
        return this;
    }
}
