/*
 * Pairs an H5 detail page with a data request for the same item. The inner Api fetches the item by
 * id, while the outer model holds the content type and page name that the base class reads through
 * apiType() and h5Name(). setId feeds the id to both. Either outcome of the request ends the outer
 * refresh, so the page's refresh finishes whether the item loads or fails.
 */
package com.selrenix.whalewen.api;

import com.selrenix.common.api.BaseH5ApiMode;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;
import com.selrenix.whalewen.bean.WhaleBean;

import retrofit2.Call;

/**
 * One whale item shown in its H5 page with its comments; the screen sets which whale type (14, 15, 16) and page it is.
 */
public class WhaleDetailModel extends BaseH5ApiMode<WhaleDetailModel.Api, WhaleDetailModel> {
    private int apiType;
    private String h5Name;

    public class Api extends RequestDataServer<WhaleWenApi, WhaleBean, Api> {
        /**
         * Stays 0 until setId is called, so a request made before that asks for id 0.
         */
        private int aid;

        @Override
        protected void result(WhaleBean bean) {
            super.result(bean);
            WhaleDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected void error(int code, boolean isNetworkError, String msg) {
            super.error(code, isNetworkError, msg);
            WhaleDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected Call<WhaleBean> call(WhaleWenApi api) {
            return api.getDetail(aid);
        }
    }

    @Override
    protected Api createModel() {
        return new Api();
    }

    @Override
    public WhaleDetailModel setId(int aid) {
        apiModel.aid = aid;
        return super.setId(aid);
    }

    public WhaleDetailModel bindView(OnResponseView<WhaleBean> view) {
        apiModel.bindView(view);
        return this;
    }

    /** Sets the content type; call before bindWebView, which gives it to the comment lists. */
    public WhaleDetailModel apiType(int apiType) {
        this.apiType = apiType;
        return this;
    }

    public WhaleDetailModel h5Name(String h5Name) {
        this.h5Name = h5Name;
        return this;
    }

    @Override
    public int apiType() {
        return apiType;
    }

    @Override
    public String h5Name() {
        return h5Name;
    }
}
