/*
 * A TextView that draws a line along its bottom after its text, from the left padding to the right
 * edge.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text row of a settings list, with a thin line drawn along its bottom.
 */
public class LineTextView extends AppCompatTextView {
    private final Paint linePaint = new Paint();

    public LineTextView(Context context) {
        this(context, null);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFE2E3E4);
        // Half a pixel per density unit, never under 1 px: 1.5 px at density 3.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Raising y by half the stroke keeps the whole line inside the view.
        float y = getHeight() - linePaint.getStrokeWidth() / 2;
        canvas.drawLine(getPaddingLeft(), y, getWidth(), y, linePaint);
    }
}
