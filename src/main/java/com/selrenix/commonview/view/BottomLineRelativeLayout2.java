/*
 * RelativeLayout that can paint a thin line along its bottom edge, drawn after and so on top of
 * its children. The line colour is read once from the skin manager when the view is constructed,
 * and setBackgroundColor is the only method that switches the line on or off. Until
 * setBackgroundColor is first called, the line stays hidden.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.base.R;
import com.skin.libs.SkinManager;

public class BottomLineRelativeLayout2 extends RelativeLayout {

    private boolean isHide = true;
    private Paint mPaint;

    public BottomLineRelativeLayout2(Context context) {
        super(context);
        init();
    }

    public BottomLineRelativeLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomLineRelativeLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomLineRelativeLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(SkinManager.getInstance().getColor(R.color.colorDFDFDF));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!isHide) {
            // The rectangle covers the last pixel row, from measured height minus 1 to measured
            // height, so a view measured 48 pixels tall gets its line on row 47.
            canvas.drawRect(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight(), mPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // the bottom line is only drawn on a white background
        isHide = (color != Color.WHITE);
        super.setBackgroundColor(color);
    }
}
