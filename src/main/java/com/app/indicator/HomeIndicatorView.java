/*
 * Adds nothing to ScrollIndicatorView; both constructors pass straight through, so it keeps that
 * view's packed tabs that scroll sideways.
 */
package com.app.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling tab row at the top of the home page.
 */
public class HomeIndicatorView extends ScrollIndicatorView {

    public HomeIndicatorView(Context context) {
        super(context);
    }

    public HomeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
