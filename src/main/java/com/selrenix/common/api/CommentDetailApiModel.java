/*
 * Pages through the replies of one comment with GET v1/comment-detail/{id}/{type}/{status}; the
 * paged base model supplies the page number on each call.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.ReplyBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class CommentDetailApiModel extends RequestMoreDataServer<CommonApi, BaseResult<ReplyBean>, CommentDetailApiModel> {

    private int type, id, status;

    public CommentDetailApiModel() {
    }

    @Override
    protected Call<BaseResult<ReplyBean>> call(CommonApi api, int page) {
        // Retrofit binds @Path values by name, so status fills the segment declared as hotSort,
        // and argument order need not match URL order.
        return api.getCommentDetailList(type, id, status, page);
    }

    public CommentDetailApiModel setId(int id) {
        this.id = id;
        return this;
    }

    public CommentDetailApiModel setStatus(int status) {
        this.status = status;
        return this;
    }

    public CommentDetailApiModel setType(int type) {
        this.type = type;
        return this;
    }
}
