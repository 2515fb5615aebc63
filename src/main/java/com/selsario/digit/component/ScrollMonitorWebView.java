/*
 * Hooks the scroll listener of the inner view from getView once, in the constructor. Each scroll
 * is forwarded to whatever listener is set at that moment, followed by the current time in
 * milliseconds. Setting the listener to null silences it without unhooking.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * The article page's web view (X5). It tells its listener of each scroll of the page and the time
 * of it, so taps that end a scroll can be told from real taps.
 */
public class ScrollMonitorWebView extends WebView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void scrollTime(long time);
    }

    private OnScrollChangeListener onScrollChangeListener;

    public ScrollMonitorWebView(Context context) {
        this(context, null);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View page = getView();
        // When getView returns null, no scrolls are ever reported.
        if (page != null) {
            page.setOnScrollChangeListener((v, l, t, oldl, oldt) -> {
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
                    onScrollChangeListener.scrollTime(System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * Overloads rather than overrides the platform method of the same name, because the parameter
     * is this class's own interface.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }
}
