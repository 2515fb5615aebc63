/*
 * Wraps ViewPager's intercept step, so an IllegalArgumentException thrown there ends that check
 * quietly.
 */
package com.selsario.digit.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable pictures: a pinch that ends with one finger can make ViewPager see a
 * pointer index it no longer has, so that touch is dropped instead of crashing.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child, such as a PhotoView, instead of
            // letting the pager start a swipe on it.
            return false;
        }
    }
}
