/*
 * Nested scroll view with a switch, scanScroll, that gates both touch entry points: intercepting
 * and handling.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView whose scrolling by touch can be turned off (setScanScroll(false)), leaving
 * touches to its children.
 */
public class DispatchNestedScrollView extends NestedScrollView {
    private boolean scanScroll = true;

    public DispatchNestedScrollView(Context context) {
        super(context);
    }

    public DispatchNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the switch is off it never intercepts, so its children get every touch.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, it reports the touch as unhandled, so it doesn't scroll by touch and the event
        // can go back to its parents.
        return scanScroll && super.onTouchEvent(ev);
    }
}
