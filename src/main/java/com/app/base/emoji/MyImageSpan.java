/*
 * Sizes and draws an inline image span. getSize can rescale the drawable's bounds to the paint's
 * text size and returns the bounds' width as the span's advance. draw later paints the drawable at
 * those bounds, shifted by the vertical alignment. The auto flag, set through the chained setAuto,
 * is the only state; a change takes effect at the next measure.
 */
package com.app.base.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span of an emoji or icon in text. With auto on, the image is scaled to the text size
 * (keeping its aspect ratio) each time the text is measured; it stands above the baseline and is
 * drawn by its vertical alignment (bottom, baseline or center).
 * (The same span as the package-private com.selrenix.common.span.SuperSpan.MyImageSpan, for the
 * base library's callers.)
 */
public class MyImageSpan extends ImageSpan {

    private boolean auto = false;

    public MyImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public MyImageSpan setAuto(boolean auto) {
        this.auto = auto;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (auto && drawable.getIntrinsicHeight() > 0) {
            float height = paint.getTextSize();
            // Width keeps the aspect ratio: a 40×20 drawable with 30px text gets 60×30 bounds. The
            // intrinsic-height check above keeps a drawable with no height from being scaled by
            // zero or a negative value.
            float width = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, (int) width, (int) height);
        }
        Rect rect = drawable.getBounds();
        if (fm != null) {
            // The ascent becomes the full image height and the descent zero, so the line is made
            // tall enough for the image to sit wholly above the baseline. Top and bottom are set
            // to match.
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // By default the image's bottom edge meets the line's bottom. Baseline alignment lifts it
        // by the font's descent so it sits on the baseline. Center puts its middle at the middle
        // of top..bottom: top 0, bottom 40 and height 30 give 5.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            transY = top + (bottom - top) / 2 - drawable.getBounds().height() / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
