/*
 * Before ListView measures, runs every adapter row through getView and measures it with no limit,
 * then uses the widest row plus padding as the list's width.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A list as wide as its widest row (pop-up menus). */
public class WrapWidthListView extends ListView {

    public WrapWidthListView(Context context) {
        super(context);
    }

    public WrapWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        // An exact width from the parent is kept as is; with no adapter the list measures as a
        // plain ListView.
        if (adapter != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = 0;
            View row = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                // The previous row is offered back as convertView, so an adapter that reuses it
                // builds one row object for the whole pass.
                row = adapter.getView(i, row, this);
                row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                width = Math.max(width, row.getMeasuredWidth());
            }
            width += getPaddingLeft() + getPaddingRight();
            // Under AT_MOST the result is capped: rows needing 500 px in a 400 px limit give 400.
            // When unspecified, the full width is taken.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                            ? Math.min(width, MeasureSpec.getSize(widthMeasureSpec)) : width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
