/*
 * One callback, which RefreshWebView passes straight on to its RefreshScrollDelegate.
 */
package com.selrenix.network.web;

/**
 * Told when the user pulls the web view past its bottom far enough to load more.
 */
public interface OnWebLoadMoreListener {
    void onLoadMore();
}
