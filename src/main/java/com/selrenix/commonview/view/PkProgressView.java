/*
 * Draws a horizontal white track with a marker bitmap whose position shows the split between two
 * counts. setNumber stores both counts and asks for a redraw. onDraw lays a 2dp track between 9dp
 * side margins at mid-height. It places the marker at the centre on a tie, at an end when one
 * count is zero, and proportionally in between otherwise.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.AdapterUtils;
import com.selrenix.commonview.R;

public class PkProgressView extends View {

    private Paint mPaint;
    private Bitmap mBitmap;
    private Rect mBitmapRect;
    private int negativeNumber = 0;
    private int squareNumber = 0;
    private int margin = 0;
    /**
     * Track thickness in px, equivalent to 2dp.
     */
    private int size2dp = 0;

    public PkProgressView(Context context) {
        super(context);
        init();
    }


    public PkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PkProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setNumber(int squareNumber, int negativeNumber) {
        this.negativeNumber = negativeNumber;
        this.squareNumber = squareNumber;
        invalidate();
    }

    private void init() {
        // A plain View subclass skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        margin = AdapterUtils.dp2px(getContext(), 9);
        size2dp = AdapterUtils.dp2px(getContext(), 2);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selrenix_pk_point);
        // Source rectangle covering the whole bitmap, reused for every draw.
        mBitmapRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getMeasuredHeight() / 2;
        // Half the thickness goes above the centre and half below; integer halving drops a pixel
        // when the px thickness is odd.
        canvas.drawRect(new RectF(margin, centerY - size2dp / 2,
                getMeasuredWidth() - margin, centerY + size2dp / 2), mPaint);
        // A tie, including both counts at 0, puts the marker at the horizontal centre.
        if (negativeNumber == squareNumber) {
            int centerX = getMeasuredWidth() / 2;
            canvas.drawBitmap(mBitmap, mBitmapRect, new Rect(centerX - mBitmap.getWidth() / 2,
                    centerY - mBitmap.getHeight() / 2,
                    centerX + mBitmap.getWidth() / 2,
                    centerY + mBitmap.getHeight() / 2
            ), mPaint);
        } else {
            int position;
            // A zero square count pins the marker to the left end of the track, and a zero
            // negative count pins it to the right end.
            if (squareNumber == 0) {
                position = margin;
            } else if (negativeNumber == 0) {
                position = getMeasuredWidth() - margin;
            } else {
                // The share of squareNumber is mapped onto the track between the margins: width
                // 300 and margin 9 give a 282px track, and counts 1 and 3 give 282 × 0.25 = 70.5,
                // cast to 70, plus 9 = 79.
                position = (int) ((getMeasuredWidth() - margin * 2f) * (squareNumber * 1f / (squareNumber + negativeNumber))) + margin;
            }
            // The marker is centred on position and drawn at its own size.
            canvas.drawBitmap(mBitmap, mBitmapRect, new Rect(position - mBitmap.getWidth() / 2,
                    centerY - mBitmap.getHeight() / 2,
                    position + mBitmap.getWidth() / 2,
                    centerY + mBitmap.getHeight() / 2
            ), mPaint);
        }
    }
}
