/*
 * One callback, which RefreshWebView passes straight on to its RefreshScrollDelegate.
 */
package com.selrenix.network.web;

/**
 * Told when the user pulls the web view past its top far enough to refresh.
 */
public interface OnWebRefreshListener {
    void onRefresh();
}
