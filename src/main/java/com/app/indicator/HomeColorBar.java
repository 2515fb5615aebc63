/*
 * Keeps a paint colour and a bar height, and on each call draws into a reused rect field;
 * FixedIndicatorView supplies the ends and the bottom edge from its dispatchDraw.
 */
package com.app.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rounded colour bar of the given height drawn under the selected tab of an indicator, as wide
 * as the tab's content; it slides between tabs while the pager scrolls.
 */
public class HomeColorBar {

    private static final int NORMAL_COLOR = 0xFF67ABFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int height;

    public HomeColorBar(Context context, Indicator indicator, int height) {
        this(context, indicator, height, NORMAL_COLOR);
    }

    public HomeColorBar(Context context, Indicator indicator, int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    public int getHeight() {
        return height;
    }

    public int getColor() {
        return paint.getColor();
    }

    /** Draws the bar between left and right, its bottom edge on bottom. */
    void draw(Canvas canvas, float left, float right, float bottom) {
        rect.set(left, bottom - height, right, bottom);
        // A radius of half the height rounds both ends fully: height 6 with bottom 48 spans 42 to
        // 48 with radius 3.
        float radius = height / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
