/*
 * Reports whether a scrolling WebView page has come near its bottom, so more content can be
 * loaded.
 */
package com.selrenix.common.helper;

import com.selrenix.network.web.BaseX5WebView;

/**
 * WebView整个页面的加载更多
 */
public class WebScrollLoadMoreHelper {

    private boolean isCanLoadMore = true;

    public WebScrollLoadMoreHelper() {
    }

    /**
     * True only on a downward scroll within two view heights of the scaled content height while
     * loading is allowed. Example: content 1000 × scale 2 with a 500-pixel view gives a threshold
     * of 1000.
     */
    public boolean onScroll(BaseX5WebView webView, int scrollY, int oldScrollY) {
        if (scrollY > oldScrollY && webView != null) {
            float webViewContentHeight = webView.getContentHeight() * webView.getScale();
            return webView.getWebScrollY() >= webViewContentHeight - webView.getView().getMeasuredHeight() * 2 && isCanLoadMore;
        }
        return false;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        isCanLoadMore = canLoadMore;
    }
}
