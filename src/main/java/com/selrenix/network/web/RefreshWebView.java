/*
 * Joins the X5 engine's view callbacks and this view's own overrides onto one
 * RefreshScrollDelegate. Touch and draw on this view go to the delegate first. The engine's
 * over-scroll reaches the delegate through a WebViewCallbackClient, while the client's other
 * callbacks run the engine defaults. The IOverScrollable methods give the delegate those defaults
 * back. Every constructor builds the delegate after the super constructor has returned.
 */
package com.selrenix.network.web;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * X5 web view with pull past the top to refresh and past the bottom to load more, drawn and
 * driven by a RefreshScrollDelegate (WebViewRefreshStyle).
 */
public class RefreshWebView extends BaseX5WebView implements IOverScrollable {
    /**
     * Set once in initDelegate, and null only before that runs.
     */
    private RefreshScrollDelegate mDelegate;

    public RefreshWebView(Context context) {
        super(context);
        initDelegate();
    }

    public RefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    public RefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDelegate();
    }

    private void initDelegate() {
        // Created before the client is set, because the client's overScrollBy reads mDelegate.
        mDelegate = new RefreshScrollDelegate(this);
        // The engine's own view scrolls the page: its fling over-scroll comes back through here.
        setWebViewCallbackClient(new WebViewCallbackClient() {
            @Override
            public boolean onTouchEvent(MotionEvent event, View view) {
                // Goes straight to the engine default; the delegate gets touches through this
                // view's own onTouchEvent instead.
                return super_onTouchEvent(event);
            }

            @Override
            public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                        int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                        boolean isTouchEvent, View view) {
                return mDelegate.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event, View view) {
                return super_dispatchTouchEvent(event);
            }

            @Override
            public void computeScroll(View view) {
                super_computeScroll();
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
                super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event, View view) {
                return super_onInterceptTouchEvent(event);
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
                super_onScrollChanged(l, t, oldl, oldt);
            }

            @Override
            public void invalidate() {
                // Redraws this outer view, so draw, and with it the delegate, runs again.
                RefreshWebView.this.invalidate();
            }
        });
    }

    public void setOnWebRefreshListener(OnWebRefreshListener listener) {
        mDelegate.setOnWebRefreshListener(listener);
    }

    public void setOnWebLoadMoreListener(OnWebLoadMoreListener listener) {
        mDelegate.setOnWebLoadMoreListener(listener);
    }

    /** Ends a refresh or load-more: the loading popup goes away. */
    public void finishLoad() {
        mDelegate.finishLoading();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The delegate is asked first. Once it claims the gesture, || skips the default and the
        // gesture stays with this view.
        return mDelegate.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same order: a touch the delegate consumes never reaches the engine default.
        return mDelegate.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // Guards a draw that comes before initDelegate has run.
        if (mDelegate == null) {
            super.draw(canvas);
        } else {
            mDelegate.draw(canvas);
        }
    }

    @Override
    public View getOverScrollableView() {
        return this;
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void superAwakenScrollBars() {
        // These methods are not overridden here, so the calls reach the inherited implementations.
        awakenScrollBars();
    }

    @Override
    public int superComputeVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public int superComputeVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int superComputeVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public void superDraw(Canvas canvas) {
        // super.draw is used because draw is overridden to go to the delegate; calling draw here
        // would loop back into it.
        super.draw(canvas);
    }

    @Override
    public boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                     int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Calls the engine's super_overScrollBy, not the client's overScrollBy, which would hand
        // the call back to the delegate.
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
