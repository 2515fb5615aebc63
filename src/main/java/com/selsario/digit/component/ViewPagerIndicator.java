/*
 * Draws count dots centred across the view, the one at position in white and the rest
 * half-transparent. The pager's scroll callback moves position, and setCount sets the number of
 * dots.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a banner, the current page's dot filled. */
public class ViewPagerIndicator extends View implements AutoViewPager.AutoScrollListener {
    private int count;
    private int position;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        if (position >= count) position = 0;
        invalidate();
    }

    @Override
    public void onScroll(int position) {
        // The remainder maps a page number past count onto a dot: with 4 dots, page 9 lights dot
        // 1.
        this.position = count == 0 ? 0 : position % count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single picture, or none, draws no dots.
        if (count <= 1) return;
        float d = getResources().getDisplayMetrics().density;
        float r = 3 * d, gap = 8 * d;
        // Centres are spread over (count-1)*(2r+gap) px and centred as a group. With 3 dots at
        // density 2 (r 6, gap 16) they span 56 px, so in a 200 px view the first sits at 72.
        float start = (getWidth() - (count - 1) * (2 * r + gap)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + i * (2 * r + gap), getHeight() / 2f, r, paint);
        }
    }
}
