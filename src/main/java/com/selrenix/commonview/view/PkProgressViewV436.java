/*
 * Draws a pill-shaped bar split into a left and a right color whose lengths follow two counts.
 * setNumber stores the counts and requests a redraw. onDraw chooses between an even split with a
 * small centre gap, a single full-width color when one count is zero, and a proportional split
 * with minimum segment widths. Both segments use half the height as corner radius, so their ends
 * are fully rounded.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.AdapterUtils;

/**
 * pk 进度条
 */
public class PkProgressViewV436 extends View {

    private Paint mPaint;
    private int negativeNumber = 0;
    private int squareNumber = 0;
    /**
     * Gap between the two segments, in px equivalent to 3dp; each segment gives up half of it.
     */
    private int margin = 0;
    /**
     * Smallest length of either segment in the proportional case, so a tiny share still shows a
     * rounded stub.
     */
    private int minWidth = 0;
    /**
     * Reused rectangles, so drawing allocates nothing new.
     */
    private RectF rectLeft = new RectF();
    private RectF rectRight = new RectF();

    public PkProgressViewV436(Context context) {
        super(context);
        init();
    }


    public PkProgressViewV436(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkProgressViewV436(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PkProgressViewV436(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setNumber(int squareNumber, int negativeNumber) {
        this.negativeNumber = negativeNumber;
        this.squareNumber = squareNumber;
        invalidate();
    }

    private void init() {
        setWillNotDraw(false);
        mPaint = new Paint();
        margin = AdapterUtils.dp2px(getContext(), 3);
        minWidth = AdapterUtils.dp2px(getContext(), 18);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int centerY = height / 2;
        int centerX = getMeasuredWidth() / 2;

        // A tie, including both counts at 0, splits the bar at the centre.
        if (negativeNumber == squareNumber) {
            rectLeft.set(0,0, centerX - margin / 2, getMeasuredHeight());
            mPaint.setColor(0xffef6264);
            canvas.drawRoundRect(rectLeft, centerY, centerY, mPaint);
            rectRight.set(centerX + margin / 2,0, getMeasuredWidth(), getMeasuredHeight());
            mPaint.setColor(0xff62a3f8);
            canvas.drawRoundRect(rectRight, centerY, centerY, mPaint);
        } else if (squareNumber == 0) {
            rectRight.set(0,0, getMeasuredWidth(), getMeasuredHeight());
            mPaint.setColor(0xff62a3f8);
            canvas.drawRoundRect(rectRight, centerY, centerY, mPaint);
        } else if (negativeNumber == 0) {
            rectLeft.set(0, 0,  getMeasuredWidth(), getMeasuredHeight());
            mPaint.setColor(0xffef6264);
            canvas.drawRoundRect(rectLeft, centerY, centerY, mPaint);
        } else {
            // Boundary x for the left share; e.g. width 300 with counts 1 and 3 gives 300 × 0.25 =
            // 75.
            int position = (int) (getMeasuredWidth() * (squareNumber * 1f / (squareNumber + negativeNumber)));
            // Continuing the example with a 6px margin and 36px minWidth, the left segment ends at
            // max(36, 72) = 72 and the right one starts at min(264, 78) = 78.
            rectLeft.set(0, 0, Math.max(minWidth, position - margin / 2), getMeasuredHeight());
            mPaint.setColor(0xffef6264);
            canvas.drawRoundRect(rectLeft, centerY, centerY, mPaint);
            // The right segment is drawn second, so it covers the left one wherever the minimum
            // widths make them overlap.
            rectRight.set(Math.min(getMeasuredWidth() - minWidth, position + margin / 2), 0, getMeasuredWidth(), getMeasuredHeight());
            mPaint.setColor(0xff62a3f8);
            canvas.drawRoundRect(rectRight, centerY, centerY, mPaint);
        }
    }

}
