/*
 * Adds only scrollTo(int), which animates to x with y kept at 0 and clamps negative values, so
 * scrollTo(-40) scrolls to the start.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;

/** The row of page numbers and share targets; scrollTo moves it smoothly to an x offset. */
public class HorizontalListView extends HorizontalListView2 {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollTo(int x) {
        smoothScrollTo(Math.max(0, x), 0);
    }
}
