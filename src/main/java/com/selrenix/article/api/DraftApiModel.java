/*
 * Fetches one draft's ArticleBean from the draft-view endpoint. Call setDraftId first, because the
 * id is read only when call builds the request and is 0 if it was never set.
 */
package com.selrenix.article.api;

import com.selrenix.article.bean.ArticleBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class DraftApiModel extends RequestDataServer<ArticleApi, ArticleBean, DraftApiModel> {

    private int draftId;

    public DraftApiModel setDraftId(int draftId) {
        this.draftId = draftId;
        return this;
    }

    @Override
    protected Call<ArticleBean> call(ArticleApi articleApi) {
        return articleApi.getDraftDetail(draftId);
    }
}
