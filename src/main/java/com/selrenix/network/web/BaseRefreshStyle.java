/*
 * Base class for pluggable over-scroll styles of a web container. Subclasses decide whether a drag
 * may continue past the top or bottom and draw the area it exposes. This class shifts the content
 * and, when the touch is released, fires the refresh or load-more listener.
 */
package com.selrenix.network.web;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.View;

public abstract class BaseRefreshStyle {
    protected OnWebLoadMoreListener onWebLoadMoreListener;
    protected OnWebRefreshListener onWebRefreshListener;
    public static final float SYSTEM_DENSITY = Resources.getSystem().getDisplayMetrics().density;
    public static final float DEFAULT_DRAW_TRANSLATE_RATE = 0.36F;

    public abstract boolean isLoading();

    public abstract void finishLoading();
    /**
     * 是否继续滑动，顶部
     */
    public abstract boolean overScrollToTop(float contentDragY);

    /**
     * 是否继续滑动，底部
     */
    public abstract boolean overScrollToBottom(float contentDragY);

    public void transformOverScrollCanvasY(float contentDragY, Canvas canvas, View wrappedView) {
        // The drawn offset lags behind the finger: a drag of 100 becomes round(36.0) = 36 pixels
        // of translation.
        int translateY = Math.round(DEFAULT_DRAW_TRANSLATE_RATE * contentDragY);
        canvas.translate(0, translateY);
    }

    public abstract void drawOverScrollTop(float contentDragY, Canvas canvas, View wrappedView);

    public abstract void drawOverScrollBottom(float contentDragY, Canvas canvas, View wrappedView);

    public void setOnWebLoadMoreListener(OnWebLoadMoreListener l) {
        this.onWebLoadMoreListener = l;
    }

    public void setOnWebRefreshListener(OnWebRefreshListener l) {
        this.onWebRefreshListener = l;
    }

    public final int getOverScrollViewCanvasBottom(View wrappedView) {
        // Adding the scroll offset gives the canvas y of the visible bottom edge. For example, a
        // height of 800 scrolled by 200 yields 1000.
        return wrappedView.getMeasuredHeight() + wrappedView.getScrollY();
    }

    public static final int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) ((dp * SYSTEM_DENSITY) + 0.5f);
    }

    public void overScrollTouchUp(View wrappedView, int dragState) {
        // drag state 12 triggers a refresh, 13 triggers loading more
        if (dragState == 12) {
            if (onWebRefreshListener != null) {
                onWebRefreshListener.onRefresh();
            }
        } else if (dragState == 13) {
            if (onWebLoadMoreListener != null) {
                onWebLoadMoreListener.onLoadMore();
            }
        }
    }
}
