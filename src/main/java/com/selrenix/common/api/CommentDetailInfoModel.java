/*
 * Fetches one comment's details with a single GET to v1/comment-info/{id}/{type}; id and type stay
 * 0 until their setters run.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class CommentDetailInfoModel extends RequestDataServer<CommonApi, BaseResult<CommentBean>, CommentDetailInfoModel> {

    private int type, id;

    public CommentDetailInfoModel() {
    }

    @Override
    protected Call<BaseResult<CommentBean>> call(CommonApi api) {
        // Both values go into the URL path, so they must be set before the request is made.
        return api.getCommentDetailInfo(id, type);
    }

    public CommentDetailInfoModel setId(int id) {
        this.id = id;
        return this;
    }

    public CommentDetailInfoModel setType(int type) {
        this.type = type;
        return this;
    }
}
