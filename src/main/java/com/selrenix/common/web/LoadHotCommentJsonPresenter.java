/*
 * Fetches the hot comment list for an aid/type pair from CommonApi and passes it to a
 * LoadHotCommentListener. The parsed BaseResult arrives through the Retrofit callback, and the raw
 * text arrives through the interceptor listener registered in RetrofitUtils.newCreate. Set aid,
 * type and listener before onRefresh, since the request reads them when sent. Unlike the comment
 * presenter there is no paging, loading flag or error logging.
 */
package com.selrenix.common.web;

import com.app.base.bean.BaseResult;
import com.selrenix.common.api.CommonApi;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.network.RetrofitUtils;
import com.selrenix.network.interceptor.HttpSourceInterceptorListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadHotCommentJsonPresenter implements
        Callback<BaseResult<CommentBean>>, HttpSourceInterceptorListener {
    private int page = 1, pageCount = 20;
    private int aid, type;
    private LoadHotCommentListener mCommentsListener;

    public LoadHotCommentJsonPresenter aid(int aid) {
        this.aid = aid;
        return this;
    }

    public LoadHotCommentJsonPresenter type(int type) {
        this.type = type;
        return this;
    }

    public LoadHotCommentJsonPresenter page(int page) {
        this.page = page;
        return this;
    }

    public LoadHotCommentJsonPresenter pageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public LoadHotCommentJsonPresenter listener(LoadHotCommentListener listener) {
        this.mCommentsListener = listener;
        return this;
    }

    /**
     * Requests the full hot list and returns this for chaining. For type 24 nothing is sent.
     * Nothing guards against repeated calls, so requests can overlap.
     */
    public LoadHotCommentJsonPresenter onRefresh() {
        if (24 != type) {
            RetrofitUtils.newCreate(CommonApi.class, this)
                    .getHotCommentsList(type, aid).enqueue(this);
        }
        return this;
    }

    @Override
    public void onResponse(Call<BaseResult<CommentBean>> call,
                           Response<BaseResult<CommentBean>> response) {
        // A response with a failed status reaches no listener method.
        if (response.isSuccessful()) {
            BaseResult<CommentBean> baseResponse = response.body();
            if (mCommentsListener != null) {
                mCommentsListener.loadHotComment(baseResponse);
            }
        }
    }

    /**
     * Raw body text of the hot-comment call.
     */
    @Override
    public void onResponse(String strResponse) {
        if (mCommentsListener != null) {
            mCommentsListener.loadHotComment(strResponse);
        }
    }

    /**
     * A failed call reaches no listener method.
     */
    @Override
    public void onFailure(Call<BaseResult<CommentBean>> call, Throwable t) {

    }
}
