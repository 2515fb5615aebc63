/*
 * Fetches the article tags as TypeBean items. It uses the publish-editor tag endpoint after
 * isPublish() has been called and the plain tag endpoint otherwise.
 */
package com.selrenix.article.api;

import com.selrenix.common.bean.TypeBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.ArrayList;

import retrofit2.Call;

public class TagApiModel
        extends RequestDataServer<ArticleApi, ArrayList<TypeBean>, TagApiModel> {

    /**
     * Only ever set to true here, so a reused instance keeps requesting publish tags.
     */
    private boolean isPublish = false;

    @Override
    protected Call<ArrayList<TypeBean>> call(ArticleApi articleApi) {
        if (isPublish)
            return articleApi.getPublishArticleTag();
        else
            return articleApi.getArticleTag();
    }

    public TagApiModel isPublish() {
        this.isPublish = true;
        return this;
    }
}
