/*
 * Draws the hint tab for a horizontal list pulled past its end. From the overscroll offset it fits
 * a rounded strip into the uncovered right edge, picks one of two hints by how far the pull went,
 * and writes the hint one character per line, centred in the strip.
 */
package com.selrenix.commonview.scrollview.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.recyclerview.widget.HorizontalOverScrollRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "more" tab a horizontal list shows when pulled left past its end: a rounded strip in the
 * uncovered edge with the hint written top to bottom, "release" once the pull reaches 75 dp (the
 * distance at which the list's owner opens the full list).
 */
public class MoreOverScrollStyle extends HorizontalOverScrollRecyclerView.OverScrollStyle {
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF strip = new RectF();
    private final float density;

    public MoreOverScrollStyle(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        stripPaint.setColor(0xFFF2F3F5);
        textPaint.setColor(0xFF90ABD3);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawOverScroll(Canvas canvas, RecyclerView view, float offset) {
        // Only a negative offset, a pull to the left, draws anything.
        if (offset >= 0) {
            return;
        }
        float width = view.getWidth();
        float margin = 4 * density;
        // The strip spans the uncovered width minus a 4 dp margin on every side. Width 1080,
        // density 3 and offset -150 give left 942 and right 1068, so the strip is 126 px wide.
        strip.set(width + offset + margin, margin, width - margin, view.getHeight() - margin);
        // A pull of 8 dp or less leaves no room, so nothing is drawn.
        if (strip.width() <= 0) {
            return;
        }
        canvas.drawRoundRect(strip, 8 * density, 8 * density, stripPaint);
        // At density 3 the hint switches at 225 px, so the -150 pull above still shows the first
        // hint.
        String hint = -offset >= 75 * density ? "释放查看更多" : "左滑查看更多";
        float line = textPaint.getTextSize() * 1.2f;
        // Places the first line so that the column of n lines, 1.2 text sizes apart, is centred on
        // the strip. The ascent/descent term moves from the glyph's centre to its baseline.
        float y = strip.centerY() - line * (hint.length() - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.save();
        // Clipping keeps the characters of the hint inside the strip while the strip is still
        // narrow.
        canvas.clipRect(strip);
        for (int i = 0; i < hint.length(); i++) {
            canvas.drawText(hint.substring(i, i + 1), strip.centerX(), y + i * line, textPaint);
        }
        canvas.restore();
    }
}
