/*
 * Supplies the base web-loading presenter with two things: the ArticleApi service class, and a
 * call that fetches one article's detail by the inherited aid value. The result is typed as
 * ArticleBean for the view.
 */
package com.selrenix.article.api;

import com.selrenix.article.bean.ArticleBean;
import com.selrenix.common.web.WebLoadDataPresenter;
import com.selrenix.network.mvp.LoadWebDataView;

import retrofit2.Call;

public class ArticleDetailPresenter extends WebLoadDataPresenter<ArticleBean, ArticleApi> {

    public ArticleDetailPresenter(LoadWebDataView<ArticleBean> view) {
        super(view);
    }

    @Override
    protected Call<ArticleBean> createRetrofit(ArticleApi articleApi) {
        return articleApi.getDetail(aid);
    }

    @Override
    protected Class<ArticleApi> createService() {
        return ArticleApi.class;
    }
}
