/*
 * Draws a row of page dots and lights the one for the current page. setPagesCount and
 * setVisibleDotCounts change how many dots there are, so they re-measure and redraw, while
 * onPageChange only redraws. onMeasure and onDraw both take the dot count from dots(), the smaller
 * of the two limits. onDraw then picks which run of pages those dots stand for, so the current
 * page always stays among them.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under a pager: at most visibleDotCounts dots, the window of dots following the current
 * page; the current page's dot is drawn lit.
 */
public class IndicatorDotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pagesCount;
    /**
     * MAX_VALUE means no cap: every page gets a dot until setVisibleDotCounts lowers it.
     */
    private int visibleDotCounts = Integer.MAX_VALUE;
    private int current;

    public IndicatorDotView(Context context) {
        this(context, null);
    }

    public IndicatorDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = Math.max(0, pagesCount);
        // Keeps current on a real page after the count shrinks, or at 0 when there are no pages:
        // with 3 pages and current 5, current becomes 2.
        current = Math.min(current, Math.max(0, this.pagesCount - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleDotCounts(int visibleDotCounts) {
        this.visibleDotCounts = Math.max(1, visibleDotCounts);
        requestLayout();
        invalidate();
    }

    public void onPageChange(int position) {
        // With no pages, min gives -1 and max lifts it to 0.
        current = Math.max(0, Math.min(position, pagesCount - 1));
        invalidate();
    }

    private int dots() {
        return Math.min(pagesCount, visibleDotCounts);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = dots();
        // This reduces to 2 * radius + (dots - 1) * spacing: at density 2, five dots take 12 + 64
        // = 76 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + dots * 2 * radius + Math.max(0, dots - 1) * (spacing - 2 * radius));
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dots = dots();
        // A single page, or none, draws nothing.
        if (dots <= 1) {
            return;
        }
        // The window keeps the current page's dot in view.
        int first = Math.max(0, Math.min(current - dots / 2, pagesCount - dots));
        float total = (dots - 1) * spacing;
        // Centres the run: the first dot sits half of (dots - 1) * spacing to the left of the
        // middle.
        float x = getWidth() / 2f - total / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < dots; i++) {
            paint.setColor(first + i == current ? 0xFF333333 : 0xFFCCCCCC);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }
}
