/*
 * Extends the base JSON data presenter so that loading a web detail also loads its hot and normal
 * comments. It owns one presenter of each comment kind and forwards aid, type and listener to
 * both. The same H5DetailCommentHelper therefore receives both kinds of result. Set aid, type and
 * listener before loadData or onRefresh, because the child presenters read their own copies when
 * they send requests.
 */
package com.selrenix.common.web;

import com.selrenix.network.mvp.LoadWebDataView;
import com.selrenix.network.mvp.SuperLoadJsonDataPresenter;

public abstract class WebLoadDataPresenter<T, C> extends
        SuperLoadJsonDataPresenter<T, C> {
    protected LoadHotCommentJsonPresenter loadHotCommentJsonPresenter = new LoadHotCommentJsonPresenter();
    protected LoadCommentJsonPresenter loadCommentJsonPresenter = new LoadCommentJsonPresenter();
    protected int aid, type;

    /**
     * Stored here and copied into both child presenters.
     */
    public WebLoadDataPresenter<T, C> aid(int aid) {
        this.aid = aid;
        loadHotCommentJsonPresenter.aid(aid);
        loadCommentJsonPresenter.aid(aid);
        return this;
    }

    /**
     * Takes H5DetailCommentHelper because it implements both listener interfaces the children
     * need.
     */
    public WebLoadDataPresenter<T, C> listener(H5DetailCommentHelper l) {
        loadHotCommentJsonPresenter.listener(l);
        loadCommentJsonPresenter.listener(l);
        return this;
    }

    public WebLoadDataPresenter<T, C> type(int type) {
        this.type = type;
        loadHotCommentJsonPresenter.type(type);
        loadCommentJsonPresenter.type(type);
        return this;
    }

    public WebLoadDataPresenter(LoadWebDataView<T> mWebDetailView) {
        super(mWebDetailView);
    }

    /**
     * Loads the base data first, then restarts both comment lists from page 1.
     */
    @Override
    public WebLoadDataPresenter<T, C> loadData() {
        super.loadData();
        loadHotCommentJsonPresenter.onRefresh();
        loadCommentJsonPresenter.onRefresh();
        return this;
    }

    @Override
    public WebLoadDataPresenter<T, C> loadCache() {
        super.loadCache();
        return this;
    }

    public void refreshComment() {
        loadCommentJsonPresenter.onRefresh();
    }

    public void refreshHotComment() {
        loadHotCommentJsonPresenter.onRefresh();
    }

    public void refreshAllComment() {
        refreshComment();
        refreshHotComment();
    }

    /**
     * Reloads hot comments from scratch but re-fetches the current comment page without resetting
     * paging.
     */
    public void refreshCurrentComment() {
        refreshHotComment();
        loadCommentJsonPresenter.refreshCurrentComment();
    }

    public void onLoadMore() {
        loadCommentJsonPresenter.onLoadMore();
    }

    /**
     * Same work as loadData, but calls the base loadData directly and returns nothing.
     */
    public void onRefresh() {
        super.loadData();
        loadHotCommentJsonPresenter.onRefresh();
        loadCommentJsonPresenter.onRefresh();
    }
}
