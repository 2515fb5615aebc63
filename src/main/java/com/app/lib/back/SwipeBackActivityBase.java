package com.app.lib.back;

/**
 * Contract for activities hosting a swipe-back layout, letting callers toggle or trigger the swipe
 * close.
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();
    void scrollToFinishActivity();
    void setSwipeBackEnable(boolean enable);
}
