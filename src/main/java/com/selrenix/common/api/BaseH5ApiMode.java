/*
 * Drives an H5 page shown in a RefreshWebView. One subclass-supplied model fetches the page JSON,
 * and two comment models fetch the paged comment list and the hot comments; each pushes its raw
 * response into the page through named JavaScript calls. bindWebView routes the view's refresh,
 * load-more and scroll callbacks back into this object. It should run before refresh or byCache,
 * because it binds the page response handler and sets the comment type. Parsed comments are kept
 * by id for getComment lookups, and lifecycle events, cancel and detach are passed on to all three
 * models.
 */
package com.selrenix.common.api;

import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.base.bean.BaseResult;
import com.app.mvp.LifecycleState;
import com.app.tool.Tools;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.helper.WebScrollLoadMoreHelper;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseJsonView;
import com.selrenix.network.request.RequestDataServer;
import com.selrenix.network.web.OnScrollChangedCallback;
import com.selrenix.network.web.OnWebLoadMoreListener;
import com.selrenix.network.web.OnWebRefreshListener;
import com.selrenix.network.web.RefreshWebView;
import com.google.gson.TypeAdapter;

import java.io.IOException;

/**
 * D is the concrete subclass type, and every setter returns this cast to D, so chained calls keep
 * the subclass type.
 */
public abstract class BaseH5ApiMode<T extends RequestDataServer, D extends BaseH5ApiMode>
        extends LifecycleState implements OnWebRefreshListener, OnWebLoadMoreListener, OnScrollChangedCallback {
    /**
     * createModel runs as a field initializer, before the subclass's own fields are initialized
     * and before commentListApi and hotCommentListApi exist, so it must not read them.
     */
    protected T apiModel = createModel();
    protected OnResponseJsonView onResponseJsonView;
    protected int aid;
    private RefreshWebView webView;
    /**
     * Gates scroll-triggered loading: setData and a non-empty page result open it, while an empty
     * page or a fired scroll trigger closes it.
     */
    private WebScrollLoadMoreHelper scrollHelper = new WebScrollLoadMoreHelper();
    /**
     * Holds every comment parsed by either comment model, keyed by comment id; a later page or the
     * hot list overwrites an earlier entry with the same id.
     */
    private SparseArray<CommentBean> beanSparseArray = new SparseArray<>();
    private OnScrollChangedCallback onScrollChangedCallback;

    protected abstract T createModel();

    public abstract String h5Name();

    /**
     * Hands the task to webView.post; when no view is bound the task is dropped.
     */
    private void runOnUi(Runnable runnable) {
        if (webView != null) {
            webView.post(runnable);
        }
    }

    /**
     * 主要用来加载数据使用
     */
    protected void setData(String json) {
        // Page data re-opens scroll loading even if an earlier empty comment page had closed it.
        scrollHelper.setCanLoadMore(true);
        if (webView != null) {
            webView.loadData(h5Name(), json);
        }
        finishRefreshSelf();
    }

    public void setIsLogin() {
        if (webView != null) {
            webView.setIsLogin(h5Name());
        }
    }

    /**
     * 关注状态改变
     */
    public void setIsFocus() {
        if (webView != null) {
            // Calls the page's attentionClick function with a fixed argument; the method takes no
            // input, so it can only report the followed state.
            webView.loadJs(h5Name(), "attentionClick", "{is_focus:1}");
        }
    }

    public D bindWebView(RefreshWebView webView) {
        this.webView = webView;
        webView.setOnWebRefreshListener(this);
        webView.setOnWebLoadMoreListener(this);
        webView.setOnScrollChangedCallback(this);
        // The page response goes to the optional outside listener first, then into the web view
        // through setData.
        apiModel.bindResponseJsonView(json -> {
            if (onResponseJsonView != null) {
                onResponseJsonView.onResponseJson(json);
            }
            setData(json);
        });
        // The comment list types are only set here, so comment requests made before binding carry
        // whatever type those models already held.
        commentListApi.setType(apiType());
        hotCommentListApi.setType(apiType());
        return (D) this;
    }

    public CommentBean getComment(int id) {
        return beanSparseArray.get(id);
    }

    public D bindErrorView(OnErrorView onErrorView) {
        apiModel.bindErrorView(onErrorView);
        return (D) this;
    }

    public D setId(int id) {
        // aid is kept for getAid, and the same id scopes both comment queries.
        this.aid = id;
        commentListApi.setId(id);
        hotCommentListApi.setId(id);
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

    public D loadMore() {
        commentListApi.loadMore();
        return (D) this;
    }

    public D refreshAllComment() {
        commentListApi.refresh();
        hotCommentListApi.refresh();
        return (D) this;
    }

    public abstract int apiType();

    protected CommentListApiModel commentListApi = new CommentListApiModel() {

        @Override
        public BaseResult<CommentBean> convert(TypeAdapter<?> typeAdapter, String response) throws IOException {
            // The raw response is handed to the page during conversion, before parsing finishes;
            // the view is checked again inside the task because onDetach may have cleared it after
            // the post.
            runOnUi(() -> {
                if (null != webView) {
                    // isRefresh comes from the paged base model: a first-page response goes to
                    // getNewThesis, and a later page goes to getMoreComment.
                    if (isRefresh) {
                        webView.loadJs(h5Name(), "getNewThesis", response);
                    } else {
                        webView.loadJs(h5Name(), "getMoreComment", response);
                    }
                }
            });
            return super.convert(typeAdapter, response);
        }

        @Override
        protected void result(BaseResult<CommentBean> data) {
            super.result(data);
            BaseH5ApiMode.this.disposeComment(data);
            // An empty page closes scroll loading, so reaching the bottom again sends no request
            // until a non-empty result or setData reopens it.
            scrollHelper.setCanLoadMore(!Tools.Empty.isEmpty(data));
            finishLoadMoreSelf();
        }

        @Override
        protected void error(int code, boolean cache, String msg) {
            super.error(code, cache, msg);
            // Errors also end the loading indicator, the same as a result does.
            finishLoadMoreSelf();
        }
    };

    protected HotCommentListApi hotCommentListApi = new HotCommentListApi() {
        @Override
        public BaseResult<CommentBean> convert(TypeAdapter<?> typeAdapter, String response) throws IOException {
            runOnUi(() -> {
                if (webView != null) {
                    // Hot comments are always sent to getSplendidThesis, with no split between
                    // refresh and more.
                    webView.loadJs(h5Name(), "getSplendidThesis", response);
                }
            });
            return super.convert(typeAdapter, response);
        }

        @Override
        protected void result(BaseResult<CommentBean> data) {
            super.result(data);
            BaseH5ApiMode.this.disposeComment(data);
        }
    };


    private void disposeComment(BaseResult<CommentBean> it) {
        // A null result is skipped, and items from both comment models land in the same map.
        if (it != null) {
            for (CommentBean commentBean : it.getItems()) {
                beanSparseArray.put(commentBean.getId(), commentBean);
            }
        }
    }

    public int getAid() {
        return aid;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        super.onStateChanged(source, event);
        commentListApi.onStateChanged(source, event);
        hotCommentListApi.onStateChanged(source, event);
        apiModel.onStateChanged(source, event);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // In-flight requests are cancelled before the view is released; posted tasks that still
        // run find webView null and do nothing.
        cancel();
        webView = null;
        onScrollChangedCallback = null;
        commentListApi.onDetach();
        hotCommentListApi.onDetach();
        apiModel.onDetach();
    }

    public void cancel() {
        commentListApi.cancel();
        hotCommentListApi.cancel();
        apiModel.cancel();
    }

    protected final void finishLoadMoreSelf() {
        // isActive comes from LifecycleState, so the indicator is only finished while active and
        // bound; both finish helpers call the same finishLoad.
        if (isActive() && webView != null) {
            webView.finishLoad();
        }
    }

    protected final void finishRefreshSelf() {
        if (isActive() && webView != null) {
            webView.finishLoad();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    public D bindResponseJsonView(OnResponseJsonView onResponseJsonView) {
        this.onResponseJsonView = onResponseJsonView;
        return (D) this;
    }

    public D setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
        return (D) this;
    }

    @Override
    public void onScroll(int dx, int dy, int oldDx, int oldDy) {
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(dx, dy, oldDx, oldDy);
        }
        // The outside callback sees every scroll first. When scrollHelper.onScroll reports true,
        // loading is closed, so continued scrolling does not trigger again before a result
        // arrives.
        if (webView != null && scrollHelper.onScroll(webView, dy, oldDy)) {
            scrollHelper.setCanLoadMore(false);
        }
    }
}
