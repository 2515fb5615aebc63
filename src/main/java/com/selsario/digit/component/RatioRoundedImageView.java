/*
 * Lets the rounded image view measure normally, then replaces the height from the drawable's own
 * size. A 600 by 400 picture in a 300 px wide view gives 300*400/600 = 200 px.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** A rounded image view whose height follows its width by the ratio of the picture it shows. */
public class RatioRoundedImageView extends RoundedImageView {

    public RatioRoundedImageView(Context context) {
        super(context);
    }

    public RatioRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        int w = getMeasuredWidth();
        // Drawables with no intrinsic size (such as plain colours, which report -1) and a zero
        // measured width keep the height from normal measuring.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0) {
            setMeasuredDimension(w, w * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        }
    }
}
