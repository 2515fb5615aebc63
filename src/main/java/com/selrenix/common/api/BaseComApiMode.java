/*
 * Groups a screen's main request with its comment list and hot comment list requests so that they
 * refresh, load from cache, cancel and follow the lifecycle together. The subclass supplies the
 * main request through createModel, and every setter returns the subclass type D for chaining. A
 * bound refresh layout sends pull-to-refresh and load-more here. Only the full comment list pages,
 * and its results or errors end the layout's load-more state.
 */
package com.selrenix.common.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.base.bean.BaseResult;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.mvp.LifecycleState;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public abstract class BaseComApiMode<T extends RequestDataServer, D extends BaseComApiMode> extends LifecycleState implements OnRefreshLoadMoreListener {
    protected CommentListApiModel commentListApi;
    protected HotCommentListApi hotCommentListApi;
    protected T apiModel;
    protected BaseSmartRefreshLayout refreshLayout;

    {
        // Ending load-more on both result and error stops the spinner whatever the page outcome.
        commentListApi = new CommentListApiModel() {
            @Override
            protected void result(BaseResult<CommentBean> data) {
                super.result(data);
                BaseComApiMode.this.finishLoadMore();
            }

            @Override
            protected void error(int code, boolean isNetErr, String msg) {
                super.error(code, isNetErr, msg);
                BaseComApiMode.this.finishLoadMore();
            }
        };
        hotCommentListApi = new HotCommentListApi();
        apiModel = createModel();
    }

    @NonNull
    protected abstract T createModel();

    public D bindCommentView(OnResponseView<BaseResult<CommentBean>> homeView) {
        commentListApi.bindView(homeView);
        // The cast is unchecked; it holds when D is the concrete subclass.
        return (D) this;
    }

    public D bindHotCommentView(OnResponseView<BaseResult<CommentBean>> homeView) {
        hotCommentListApi.bindView(homeView);
        return (D) this;
    }

    public D bindErrorView(OnErrorView onErrorView) {
        apiModel.bindErrorView(onErrorView);
        return (D) this;
    }

    public D bindCommentErrorView(OnErrorView onErrorView) {
        commentListApi.bindErrorView(onErrorView);
        return (D) this;
    }

    public D bindHotCommentErrorView(OnErrorView onErrorView) {
        hotCommentListApi.bindErrorView(onErrorView);
        return (D) this;
    }

    public D bindRefreshView(BaseSmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }
        return (D) this;
    }

    public D setType(int type) {
        commentListApi.setType(type);
        hotCommentListApi.setType(type);
        return (D) this;
    }

    public D setId(int id) {
        commentListApi.setId(id);
        hotCommentListApi.setId(id);
        return (D) this;
    }

    /**
     * With a bound layout the refresh goes through the layout; without one the requests are sent
     * directly.
     */
    public D autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        } else {
            refresh();
        }
        return (D) this;
    }

    public D refresh() {
        apiModel.refresh();
        hotCommentListApi.refresh();
        commentListApi.refresh();
        return (D) this;
    }

    public D byCache() {
        apiModel.byCache();
        hotCommentListApi.byCache();
        commentListApi.byCache();
        return (D) this;
    }

    /**
     * Only the full comment list pages; the main model and the hot list are only refreshed or read
     * from cache here.
     */
    public D loadMore() {
        commentListApi.loadMore();
        return (D) this;
    }

    public D refreshAllComment() {
        commentListApi.refresh();
        hotCommentListApi.refresh();
        return (D) this;
    }

    public D refreshComment() {
        commentListApi.refresh();
        return (D) this;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Ignored unless isActive() reports true, and onRefresh below is guarded the same way.
        if (isActive()) {
            commentListApi.loadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (isActive()) {
            refresh();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        super.onStateChanged(source, event);
        commentListApi.onStateChanged(source, event);
        hotCommentListApi.onStateChanged(source, event);
        apiModel.onStateChanged(source, event);
    }

    @Override
    public void onDetach() {
        // Cancels requests in flight and drops the layout reference, then detaches each request.
        super.onDetach();
        cancel();
        refreshLayout = null;
        commentListApi.onDetach();
        hotCommentListApi.onDetach();
        apiModel.onDetach();
    }

    public void cancel() {
        commentListApi.cancel();
        hotCommentListApi.cancel();
        apiModel.cancel();
    }

    /**
     * Does nothing when inactive or when no layout is bound, and any exception from the layout is
     * swallowed.
     */
    protected final void finishLoadMore() {
        try {
            if (isActive() && refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
        } catch (Exception ignored) {
        }
    }

    protected final void finishRefresh() {
        try {
            if (isActive() && refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } catch (Exception ignored) {
        }
    }
}
