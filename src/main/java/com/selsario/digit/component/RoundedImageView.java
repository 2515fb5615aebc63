/*
 * Draws the image through a rounded-rectangle clip path, rebuilt on every draw from the view's
 * current size, after an optional light grey background of the same shape. Both setters only store
 * their value and invalidate.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view with rounded corners, optionally over a light grey rounded background. */
public class RoundedImageView extends AppCompatImageView {
    private float cornerRadius;
    private boolean roundBackground;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.rgb(238, 238, 238));
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // A radius of zero or less skips clipping and draws a square background, if one is wanted.
        if (cornerRadius <= 0) {
            if (roundBackground) canvas.drawRect(rect, bgPaint);
            super.onDraw(canvas);
            return;
        }
        // The background is drawn before the image, so it shows only where the picture leaves
        // gaps.
        if (roundBackground) canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Restoring to the saved count undoes the clip, so nothing drawn after onDraw is rounded.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
