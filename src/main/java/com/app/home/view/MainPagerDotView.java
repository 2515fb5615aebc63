/*
 * Draws a centred row of rounded, pill-shaped page dots in which the current page's dot is wider
 * and uses the active paint. init() sets the default colours from SkinManager, a shadow and
 * dp-based sizes, and the setters convert dp to pixels. onLayout sets the corner radius from the
 * measured height. changePage() updates the count and position and triggers a redraw through
 * onDraw.
 */
package com.app.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.AdapterUtils;
import com.selrenix.home.R;
import com.skin.libs.SkinManager;

/**
 * 绘制遍历指示器
 */

public class MainPagerDotView extends View {

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mActiveWidth, mInactiveWidth;
    /**
     * Defaults to two dots with the first active until changePage() is called.
     */
    private int count = 2;
    private int currentPosition = 0;
    private int mDotMargin;
    private RectF rectF = new RectF();
    /**
     * Corner radius, set to half the measured height in onLayout so the ends are semicircles; it
     * stays 0 until the first layout.
     */
    private int roundX;

    public MainPagerDotView(Context context) {
        super(context);
        init();
    }

    public MainPagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainPagerDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MainPagerDotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * This and the other setters do not redraw; the new value shows on the next onDraw, for
     * example after changePage().
     */
    public void setDotMargin(int dotMargin) {
        mDotMargin = AdapterUtils.dp2px(dotMargin);
    }

    /**
     * 设置激活时的颜色
     *
     * @param color
     */
    public void setActiveColor(int color) {
        activePaint.setColor(color);
    }

    /**
     * 设置未激活时的颜色
     *
     * @param color
     */
    public void setInactiveColor(int color) {
        inactivePaint.setColor(color);
    }

    /**
     * 设置激活时的宽度
     *
     * @param activeWidth
     */
    public void setActiveWidth(int activeWidth) {
        mActiveWidth = AdapterUtils.dp2px(activeWidth);
    }

    /**
     * 设置未激活时的宽度
     *
     * @param inactiveWidth
     */
    public void setInactiveWidth(int inactiveWidth) {
        mInactiveWidth = AdapterUtils.dp2px(inactiveWidth);
    }

    /**
     * 初始化
     */
    private void init() {
        activePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(SkinManager.getInstance().getColor(R.color.color908C8C));
        inactivePaint.setColor(SkinManager.getInstance().getColor(R.color.colorD4D4D4));
        // Both paints get a 4dp blur shadow offset 1px downward.
        activePaint.setShadowLayer(AdapterUtils.dp2px(4.0F), 0, 1, Color.parseColor("#0D000000"));
        inactivePaint.setShadowLayer(AdapterUtils.dp2px(4.0F), 0, 1, Color.parseColor("#0D000000"));

        mActiveWidth = AdapterUtils.dp2px(15.0F);
        mInactiveWidth = AdapterUtils.dp2px(5.0F);
        mDotMargin = AdapterUtils.dp2px(2.0F);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        roundX = getMeasuredHeight() / 2;
    }

    /**
     * 设置圆点的个数以及当前位置
     *
     * @param count
     * @param current
     */
    public void changePage(int count, int current) {
        this.count = count;
        this.currentPosition = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page shows only the active pill, centred.
        if (count == 1) {
            int left = getMeasuredWidth() / 2 - mActiveWidth / 2;
            rectF.set(left, 0, left + mActiveWidth, getMeasuredHeight());
            canvas.drawRoundRect(rectF, roundX, roundX, activePaint);
        } else {
            // Total row width counts one active dot, count-1 inactive dots and count-1 gaps. With
            // the default 15dp, 5dp and 2dp and count 3, this is 15 + 7 * 2 = 29dp, and left
            // starts about 14.5dp left of centre after integer division.
            int mTotalWidth = mActiveWidth + (mInactiveWidth + mDotMargin) * (count - 1);
            int left = getMeasuredWidth() / 2 - mTotalWidth / 2;
            for (int i = 0; i < count; i++) {
                int width;
                Paint paint;
                // width holds the right edge, not a width, and the next dot starts one margin
                // after it. If currentPosition is outside 0..count-1, every dot is drawn inactive;
                // with count 0 the loop draws nothing.
                if (i == currentPosition) {
                    width = left + mActiveWidth;
                    paint = activePaint;
                } else {
                    width = left + mInactiveWidth;
                    paint = inactivePaint;
                }
                rectF.set(left, 0, width, getMeasuredHeight());
                canvas.drawRoundRect(rectF, roundX, roundX, paint);
                left = width + mDotMargin;
            }
        }
    }
}
