/*
 * Combines the detail request for one interest item with the comment list requests that
 * BaseComApiMode manages. setId writes the id into the inner Api and points both comment lists at
 * feed comments before the base class stores it. The inner Api ends the outer refresh on both
 * success and error.
 */
package com.selrenix.interest.api;

import com.selrenix.common.api.BaseComApiMode;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.network.SelrenixTypes;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class InterestDetailApi extends BaseComApiMode<InterestDetailApi.Api, InterestDetailApi>{
    @Override
    protected Api createModel() {
        return new Api();
    }

    /**
     * Must run before the request is made, because the inner Api reads aid only when it builds the
     * call.
     */
    @Override
    public InterestDetailApi setId(int id) {
        this.apiModel.aid = id;
        //4 兴趣类型的评论
        commentListApi.setType(SelrenixTypes.FEED);
        hotCommentListApi.setType(SelrenixTypes.FEED);
        return super.setId(id);
    }

    public InterestDetailApi setApiVersion(String apiVersion) {
        this.apiModel.apiVersion = apiVersion;
        return this;
    }

    public class Api extends RequestDataServer<InterestApi, InterestBean, Api>{
        private int aid;
        /**
         * Path segment of the detail URL; it stays "v1" unless setApiVersion is called.
         */
        private String apiVersion = "v1";
        @Override
        protected Call<InterestBean> call(InterestApi api) {
            return api.getInterestDetail(apiVersion,aid);
        }

        @Override
        protected void result(InterestBean interestBean) {
            super.result(interestBean);
            // Runs on both outcomes, so the refresh state always ends after one detail request.
            InterestDetailApi.this.finishRefresh();
        }

        @Override
        protected void error(int code, boolean refresh, String errorMsg) {
            super.error(code, refresh, errorMsg);
            InterestDetailApi.this.finishRefresh();
        }
    }

    public InterestDetailApi bindView(OnResponseView<InterestBean> onResponseView) {
        apiModel.bindView(onResponseView);
        return this;
    }

}
