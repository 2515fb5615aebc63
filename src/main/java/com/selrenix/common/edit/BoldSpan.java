/*
 * A text span that switches the paint to the bold font through FontRouter and turns on subpixel
 * text. It does this the same way for measuring and drawing, so measured widths match the drawn
 * text.
 */
package com.selrenix.common.edit;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.app.base.router.FontRouter;

public class BoldSpan extends MetricAffectingSpan {
    @Override
    public void updateMeasureState(TextPaint p) {
        FontRouter.changeFont(p, true);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        FontRouter.changeFont(tp, true);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
