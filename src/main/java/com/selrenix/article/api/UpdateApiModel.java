/*
 * Publishes an ArticleDrafts object. call packs its category, title, content and cover into
 * multipart text parts. It then updates the existing article when the draft has a positive id, or
 * creates a new one otherwise. setDrafts must be called before the request is built.
 */
package com.selrenix.article.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.app.base.db.ArticleDrafts;
import com.app.base.utils.QiniuImageUtils;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;

import okhttp3.MultipartUriBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UpdateApiModel
        extends PostRequestServer<ArticleApi, BaseResult, UpdateApiModel> {

    private ArticleDrafts drafts;

    @Override
    protected Call<BaseResult> call(ArticleApi articleApi) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // A category id of 0 or less is left out, as are empty title, content and cover values.
        if (drafts.getCategory_id() > 0)
            params.put("category_id", MultipartUriBody.buildTextBody(drafts.getCategory_id()));
        if (!TextUtils.isEmpty(drafts.getTitle()))
            params.put("title", MultipartUriBody.buildTextBody(drafts.getTitle()));
        if (!TextUtils.isEmpty(drafts.getContent()))
            params.put("content", MultipartUriBody.buildTextBody(drafts.getContent()));
        if (!TextUtils.isEmpty(drafts.getCover()))
            params.put("cover", MultipartUriBody.buildTextBody(QiniuImageUtils.removeHttpSuffix(drafts.getCover())));
        // The id picks the endpoint. With id 12, an "id" part is added and the parts go to update;
        // with id 0, the same parts go to create without an id.
        if (drafts.getId() > 0){
            params.put("id", MultipartUriBody.buildTextBody(drafts.getId()));
            return articleApi.updateArticle(params);
        }else {
            return articleApi.createArticle(params);
        }
    }

    public UpdateApiModel setDrafts(ArticleDrafts drafts) {
        this.drafts = drafts;
        return this;
    }
}
