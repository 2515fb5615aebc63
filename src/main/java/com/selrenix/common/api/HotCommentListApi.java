/*
 * Loads the hot comment list for one item, passing the numeric type and id set through the chained
 * setters; both default to 0 if left unset.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class HotCommentListApi extends RequestDataServer<CommonApi, BaseResult<CommentBean>, HotCommentListApi> {

    private int type;
    private int id;

    @Override
    protected Call<BaseResult<CommentBean>> call(CommonApi api) {
        return api.getHotCommentsList(type, id);
    }

    public HotCommentListApi setId(int id) {
        this.id = id;
        return this;
    }

    public HotCommentListApi setType(int type) {
        this.type = type;
        return this;
    }
}
