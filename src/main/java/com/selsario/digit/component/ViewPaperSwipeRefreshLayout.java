/*
 * Only forwards both constructors to HorizontalSwipeRefreshLayout; all of its behaviour is the
 * parent's.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh layout of pages with a picture gallery (ViewPager) at the top. */
public class ViewPaperSwipeRefreshLayout extends HorizontalSwipeRefreshLayout {

    public ViewPaperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ViewPaperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
