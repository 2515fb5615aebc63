/*
 * RefreshWebView implements this by answering each super call with its inherited default and
 * getOverScrollableView with itself. The delegate can then fall back on normal behaviour without
 * re-entering the overrides it drives.
 */
package com.selrenix.network.web;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that RefreshScrollDelegate drives: it reaches the view's own (super) behaviour through
 * these calls while the delegate overrides touch, draw and over-scroll.
 */
public interface IOverScrollable {
    View getOverScrollableView();

    boolean superOnTouchEvent(MotionEvent event);

    void superAwakenScrollBars();

    int superComputeVerticalScrollExtent();

    int superComputeVerticalScrollOffset();

    int superComputeVerticalScrollRange();

    void superDraw(Canvas canvas);

    boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                              int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
