/*
 * Pages through one content item's comments with GET v1/comments/{id}/{type}?page=n; BaseH5ApiMode
 * subclasses it to push each page into its web view.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class CommentListApiModel extends RequestMoreDataServer<CommonApi, BaseResult<CommentBean>, CommentListApiModel> {

    private int type, id;

    public CommentListApiModel() {
    }

    @Override
    protected Call<BaseResult<CommentBean>> call(CommonApi api, int page) {
        // The page comes from the paged base model, and type and id bind to path segments by name.
        return api.getCommentList(type, id, page);
    }

    public CommentListApiModel setId(int id) {
        this.id = id;
        return this;
    }

    public CommentListApiModel setType(int type) {
        this.type = type;
        return this;
    }
}
