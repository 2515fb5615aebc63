/*
 * Loads one article's details for a screen that also has an H5 page. The outer model, derived from
 * BaseH5ApiMode, owns an inner Api request that createModel makes, and setId passes the article id
 * to both. The inner request calls getDetail. Whether it succeeds or fails, it then calls
 * finishRefreshSelf on the outer model, so refreshing ends in both cases.
 */
package com.selrenix.article.api;

import com.selrenix.article.bean.ArticleBean;
import com.selrenix.common.api.BaseH5ApiMode;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ArticleDetailModel
        extends BaseH5ApiMode<ArticleDetailModel.Api, ArticleDetailModel> {

    public class Api
            extends RequestDataServer<ArticleApi, ArticleBean, ArticleDetailModel.Api>{
        private int aid;
        @Override
        protected void result(ArticleBean bean) {
            super.result(bean);
            // Runs after the base result handling, so the outer model finishes its refresh only
            // once the result has been delivered.
            ArticleDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected void error(int code, boolean isNetworkError, String msg) {
            super.error(code, isNetworkError, msg);
            ArticleDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected Call<ArticleBean> call(ArticleApi api) {
            return api.getDetail(aid);
        }
    }


    @Override
    protected Api createModel() {
        return new Api();
    }

    @Override
    public ArticleDetailModel setId(int aid) {
        // The inner Api needs its own copy of the id because its call builds getDetail from aid,
        // not from the outer model.
        apiModel.aid = aid;
        return super.setId(aid);
    }

    public ArticleDetailModel bindView(OnResponseView<ArticleBean> view){
        apiModel.bindView(view);
        return this;
    }

    @Override
    public int apiType() {
        return 1;
    }

    @Override
    public String h5Name() {
        return "article-detail";
    }

}
