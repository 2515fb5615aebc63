/*
 * Retrofit callback that passes a comment-list response to an ILoadCommentResult. A flag fixed at
 * construction chooses between the hot-comment and the normal-comment callback. A non-success
 * status or a network failure delivers null, so the listener gets null instead of an error object.
 * setRefresh marks normal-comment results as either a refresh or a further page.
 */
package com.selrenix.common.comment;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.CommentBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentDataCallback implements Callback<BaseResult<CommentBean>>{
    /**
     * Only passed along with normal comments; hot-comment results ignore it.
     */
    protected boolean isRefresh = false;

    protected boolean isHotComment;

    protected ILoadCommentResult mCommentResult;

    public CommentDataCallback(boolean isHotComment, ILoadCommentResult result) {
        this.isHotComment = isHotComment;
        this.mCommentResult = result;
    }

    public CommentDataCallback setRefresh(boolean refresh) {
        isRefresh = refresh;
        return this;
    }

    @Override
    public void onResponse(Call<BaseResult<CommentBean>> call, Response<BaseResult<CommentBean>> response) {
        // A 2xx status passes the body's items; any other status reports null to the same
        // callback.
        if (response.isSuccessful()) {
            if (isHotComment) {
                mCommentResult.hotCommentList(response.body().getItems());
            } else {
                mCommentResult.commentList(isRefresh, response.body().getItems());
            }
        } else {
            if (isHotComment) {
                mCommentResult.hotCommentList(null);
            } else {
                mCommentResult.commentList(isRefresh, null);
            }
        }
    }



    @Override
    public void onFailure(Call<BaseResult<CommentBean>> call, Throwable t) {
        if (isHotComment) {
            mCommentResult.hotCommentList(null);
        } else {
            mCommentResult.commentList(isRefresh, null);
        }
    }
}
