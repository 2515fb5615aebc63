/*
 * Saves an ArticleDrafts object to the server as a multipart draft. call turns the draft given to
 * setData into text parts and posts them through saveArticleDraft. setData must come first,
 * because call reads data directly.
 */
package com.selrenix.article.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.app.base.db.ArticleDrafts;
import com.app.base.utils.QiniuImageUtils;
import com.selrenix.common.bean.BaseBean;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;

import okhttp3.MultipartUriBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SaveDraftApiModel
        extends PostRequestServer<ArticleApi, BaseResult<BaseBean>, SaveDraftApiModel> {

    private ArticleDrafts data;

    @Override
    protected Call<BaseResult<BaseBean>> call(ArticleApi articleApi) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // Only a positive id is sent, so a draft whose id is 0 is submitted without an "id" part.
        if (data.getId() > 0)
            params.put("id", MultipartUriBody.buildTextBody(data.getId()));
        if (!TextUtils.isEmpty(data.getTitle()))
            params.put("title", MultipartUriBody.buildTextBody(data.getTitle()));
        if (!TextUtils.isEmpty(data.getContent()))
            params.put("content", MultipartUriBody.buildTextBody(data.getContent()));
        // Empty fields are left out rather than sent blank, and the cover passes through
        // removeHttpSuffix before it is sent.
        if (!TextUtils.isEmpty(data.getCover()))
            params.put("cover", MultipartUriBody.buildTextBody(QiniuImageUtils.removeHttpSuffix(data.getCover())));
        return articleApi.saveArticleDraft(params);
    }

    public SaveDraftApiModel setData(ArticleDrafts data) {
        this.data = data;
        return this;
    }
}
