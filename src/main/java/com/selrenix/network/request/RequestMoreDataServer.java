/*
 * Runs a paged request tied to an optional refresh and load-more layout. refresh and loadMore set
 * isRefresh and call execute. call then picks page 1 or mPage+1 for the subclass's paged call, and
 * result resets mPage to 1 or advances it, telling iView whether the data is a further page. error
 * passes !isRefresh as the finish flag, and both result and error end the refresh and load-more
 * animations. byCache reads page 1 through the cache Retrofit.
 */
package com.selrenix.network.request;

import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.base.utils.LoginUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带有刷新控制的网络请求
 *
 * @param <DATA> 请求返回的数据
 */

public abstract class RequestMoreDataServer<API, DATA, T extends RequestMoreDataServer>
        extends BaseRequestServer<API, DATA, T>
        implements OnRefreshLoadMoreListener {

    protected BaseSmartRefreshLayout refreshLayout;
    /**
     * Last page that loaded successfully. Only result changes it, so a failed load-more asks for
     * the same next page again.
     */
    protected int mPage = 1;
    /**
     * Set just before execute and read again in call, result and error. refresh and loadMore leave
     * it unchanged while a request is loading.
     */
    protected volatile boolean isRefresh = true;

    protected OnRefreshListener onRefreshListener;
    protected OnLoadMoreListener onLoadMoreListener;

    /**
     * Unlike RequestDataServer, load-more is left as the layout has it, and both gestures come
     * back to this object.
     */
    public final T bindRefreshView(BaseSmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setFirstRefreshComplete(false);
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }
        return (T) this;
    }

    /**
     * Fixed to false, so byCache's post check never returns early and the non-post client is
     * always used.
     */
    @Override
    protected final boolean isPost() {
        return false;
    }

    /**
     * 返回第一次的缓存内容
     *
     * @return this
     */
    public final T byCache() {
        if (isPost()) {
            return (T) this;
        }
        if (needLogin() && !LoginUtils.isHasLogin()) {
            return (T) this;
        }
        // Asks for page 1 directly instead of going through call(api), which depends on isRefresh.
        // mPage and the animations stay untouched.
        Call<DATA> call = call(cacheRetrofit().create(getServiceApi()), 1);
        call.enqueue(new Callback<DATA>() {
            @Override
            public void onResponse(Call<DATA> call, Response<DATA> response) {
                if (response.isSuccessful()) {
                    DATA data = response.body();
                    if (data != null && isActive() && iView != null) {
                        iView.onResponse(false, data);
                    }
                }
            }

            @Override
            public void onFailure(Call<DATA> call, Throwable t) {

            }
        });
        return (T) this;
    }

    /**
     * Without a layout this falls back to refresh, so the next request asks for page 1.
     */
    public final T autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        } else {
            refresh();
        }
        return (T) this;
    }

    @Override
    protected final Call<DATA> call(API api) {
        // Example: after a refresh and two successful load-mores, mPage is 3, so the next loadMore
        // asks for page 4 and a refresh asks for page 1.
        int page = isRefresh ? 1 : mPage + 1;
        return call(api, page);
    }

    @Override
    protected void result(DATA data) {
        if (refreshLayout != null) {
            refreshLayout.setFirstRefreshComplete(true);
        }
        // A refresh result restarts counting at page 1. A load-more result advances mPage even
        // when the data is null, and non-null data reaches iView with true.
        if (isRefresh) {
            mPage = 1;
            if (data != null && isActive() && iView != null) {
                iView.onResponse(false, data);
            }
        } else {
            mPage++;
            if (data != null && isActive() && iView != null) {
                iView.onResponse(true, data);
            }
        }
        finishRefresh();
        finishLoadMore();
    }

    @Override
    protected void error(int code, boolean isFinish, String msg) {
        // The caller's isFinish is replaced: true for a failed load-more, false for a failed
        // refresh.
        super.error(code, !isRefresh, msg);
        finishRefresh();
        finishLoadMore();
    }

    protected abstract Call<DATA> call(API api, int page);

    @Override
    public void onDetach() {
        super.onDetach();
        refreshLayout = null;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The outside listener is told before the page request is sent; an inactive host gets
        // neither.
        if (!isActive()) {
            return;
        }
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(refreshLayout);
        }
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isActive()) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(refreshLayout);
        }
        refresh();
    }

    public final T refresh() {
        // On refusal isRefresh is left unchanged, so the pending request's result still sees its
        // own mode.
        if (judge()) {
            //加载中不允许多次刷新
            finishRefresh();
            return (T) this;
        }
        isRefresh = true;
        execute();
        return (T) this;
    }

    public final T loadMore() {
        if (judge()) {
            //加载中不允许多次加载
            finishLoadMore();
            return (T) this;
        }
        // Set only after judge passes, for the same reason as in refresh.
        isRefresh = false;
        execute();
        return (T) this;
    }

    protected final void finishLoadMore() {
        // Any exception from the layout is printed and swallowed, so result and error still run to
        // their end.
        try {
            if (isActive()) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void finishRefresh() {
        try {
            if (isActive()) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final T bindLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        return (T) this;
    }

    public final T bindRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        return (T) this;
    }
}
