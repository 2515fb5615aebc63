/*
 * Fetches pages of comments for one aid/type pair from CommonApi and hands each response to a
 * LoadCommentListener twice. The parsed BaseResult arrives through the Retrofit callback. The raw
 * string arrives through HttpSourceInterceptorListener, because the presenter registers itself in
 * RetrofitUtils.newCreate. Set the chained values before calling onRefresh or onLoadMore, since
 * requests read these fields when sent. The request methods and the callbacks share isLoading,
 * isRefresh and page. Errors are only logged.
 */
package com.selrenix.common.web;

import com.app.base.bean.BaseResult;
import com.app.lib.log.LogUtils;
import com.selrenix.common.api.CommonApi;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.network.RetrofitUtils;
import com.selrenix.network.base.BaseErrorFilter;
import com.selrenix.network.interceptor.HttpSourceInterceptorListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadCommentJsonPresenter implements
        Callback<BaseResult<CommentBean>>, HttpSourceInterceptorListener {
    /**
     * page is the last page loaded successfully. Load-more asks for page+1 and advances page only
     * when that response succeeds.
     */
    private int page = 1, pageCount = 30;
    /**
     * Only onLoadMore checks this flag, so overlapping load-more calls are dropped, while
     * onRefresh always sends.
     */
    private boolean isLoading = false;
    /**
     * Mode of the latest request. Both response paths read it to tell the listener whether to
     * replace or append.
     */
    private boolean isRefresh = true;
    private int aid, type;
    private LoadCommentListener mCommentsListener;

    public LoadCommentJsonPresenter aid(int aid) {
        this.aid = aid;
        return this;
    }

    public LoadCommentJsonPresenter type(int type) {
        this.type = type;
        return this;
    }

    public LoadCommentJsonPresenter listener(LoadCommentListener listener) {
        this.mCommentsListener = listener;
        return this;
    }

    public LoadCommentJsonPresenter page(int page) {
        this.page = page;
        return this;
    }

    public LoadCommentJsonPresenter pageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    /**
     * Re-fetches the current page without changing page or isLoading. It uses its own callback and
     * reports with whatever isRefresh the last request left.
     */
    public void refreshCurrentComment() {
        RetrofitUtils.newCreate(CommonApi.class, this)
                .getCommentList(type, aid, page).enqueue(new Callback<BaseResult<CommentBean>>() {
                    @Override
                    public void onResponse(Call<BaseResult<CommentBean>> call,
                                           Response<BaseResult<CommentBean>> response) {
                        if (response.isSuccessful()) {
                            if (mCommentsListener != null) {
                                mCommentsListener.loadComment(isRefresh, response.body());
                            }
                        } else {
                            LogUtils.e("noah", "LoadCommentJsonPresenter onResponse : " + BaseErrorFilter.byNetErrorMessage(call, response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<CommentBean>> call, Throwable t) {
                        LogUtils.e("noah", "LoadCommentJsonPresenter onFailure : " + BaseErrorFilter.byThrowableMessage(t));
                    }
                });
    }

    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        isRefresh = false;
        // For type 24 no request is sent.
        if (24 != type) {
            RetrofitUtils.newCreate(CommonApi.class, this)
                    .getCommentList(type, aid, page+1).enqueue(this);
        }
    }

    public void onRefresh() {
        isLoading = true;
        isRefresh = true;
        if (24 != type) {
            RetrofitUtils.newCreate(CommonApi.class, this)
                    .getCommentList(type, aid, 1).enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<BaseResult<CommentBean>> call,
                           Response<BaseResult<CommentBean>> response) {
        // Cleared before the status check, so a failed HTTP status still lets the next load-more
        // through.
        isLoading = false;
        if (response.isSuccessful()) {
            BaseResult<CommentBean> baseResponse = response.body();
            // Page bookkeeping. A refresh resets page to 1. A load-more moves it from 1 to 2 after
            // page 2 arrives.
            boolean isRef = isRefresh;
            if (isRef) {
                page = 1;
            } else {
                page++;
            }
            if (mCommentsListener != null) {
                mCommentsListener.loadComment(isRef, baseResponse);
            }
        } else {
            LogUtils.e("noah", "LoadCommentJsonPresenter onResponse : " + BaseErrorFilter.byNetErrorMessage(call, response));
        }
    }

    @Override
    public void onFailure(Call<BaseResult<CommentBean>> call, Throwable t) {
        isLoading = false;
        LogUtils.e("noah", "LoadCommentJsonPresenter onFailure : " + BaseErrorFilter.byThrowableMessage(t));
    }

    /**
     * Raw body text of the same call, delivered with the current mode flag.
     */
    @Override
    public void onResponse(String strResponse) {
        if (mCommentsListener != null) {
            mCommentsListener.loadComment(isRefresh, strResponse);
        }
    }
}
