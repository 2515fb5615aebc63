/*
 * The parameters follow View.onScrollChanged: left and top, then the old left and old top.
 */
package com.selrenix.network.web;

/**
 * Told each time the web view scrolls: the new and the old scroll position.
 */
public interface OnScrollChangedCallback {
    void onScroll(int l, int t, int oldl, int oldt);
}
