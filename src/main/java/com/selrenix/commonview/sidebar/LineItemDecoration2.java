/*
 * Draws a divider over the bottom edge of every visible row, inset on the left by leftInset plus
 * the list's left padding and on the right by the right padding.
 */
package com.selrenix.commonview.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under each row, starting leftInset pixels from the left (16 dp by default).
 */
public class LineItemDecoration2 extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int leftInset;
    /**
     * Half a dp, but at least 1 px: density 3 gives 1.5 and density 1.5 gives 1.
     */
    private final float height;

    public LineItemDecoration2(Context context) {
        this(context, (int) (16 * context.getResources().getDisplayMetrics().density));
    }

    public LineItemDecoration2(Context context, int leftInset) {
        this.leftInset = leftInset;
        this.height = Math.max(1, context.getResources().getDisplayMetrics().density / 2);
        paint.setColor(0xFFE2E3E4);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver paints after the rows, so the line sits over each row's last pixels rather
        // than in a gap; no item offsets are added.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float bottom = child.getBottom();
            c.drawRect(parent.getPaddingLeft() + leftInset, bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, paint);
        }
    }
}
