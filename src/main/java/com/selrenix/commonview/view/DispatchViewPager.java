/*
 * ViewPager gated like the scroll view: scanScroll switches off both touch interception and touch
 * handling.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (setScanScroll(false)); pages still change in code.
 */
public class DispatchViewPager extends ViewPager {
    private boolean scanScroll = true;

    public DispatchViewPager(Context context) {
        super(context);
    }

    public DispatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, it never takes a drag away from a page's children.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, touches don't move the pager, but setCurrentItem still does.
        return scanScroll && super.onTouchEvent(ev);
    }
}
