// Replacement for ViewPagerIndicator's IndicatorView (com.zhpan.indicator, not served): a row of dots,
// one per page of a ViewPager2, the current page's dot in the checked colour.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int style;
    private int slideMode;
    private int sliderGap;
    private int sliderWidth;
    private int sliderHeight;
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;
    private int pageSize;
    private int current;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        sliderGap = sliderWidth = sliderHeight = (int) (8 * d);
    }

    /** 0: circles; any other: rounded rectangles. */
    public void setIndicatorStyle(int style) { this.style = style; }

    /**
     * The mode is stored and never read, so the checked dot jumps straight to the new page; the
     * library's slide modes other than normal animate the move.
     */
    public void setSlideMode(int mode) { this.slideMode = mode; }

    public void setSliderGap(int gap) { sliderGap = gap; }

    public void setSliderWidth(int width) { sliderWidth = width; }

    public void setSliderHeight(int height) { sliderHeight = height; }

    public IndicatorView setSliderColor(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        return this;
    }

    public void setupWithViewPager(ViewPager2 viewPager) {
        pageSize = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getItemCount();
        current = viewPager.getCurrentItem();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                if (viewPager.getAdapter() != null) pageSize = viewPager.getAdapter().getItemCount();
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = pageSize <= 0 ? 0 : pageSize * sliderWidth + (pageSize - 1) * sliderGap;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(sliderHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = pageSize * sliderWidth + Math.max(0, pageSize - 1) * sliderGap;
        float x = (getWidth() - total) / 2f, top = (getHeight() - sliderHeight) / 2f;
        for (int i = 0; i < pageSize; i++) {
            paint.setColor(i == current ? checkedColor : normalColor);
            RectF r = new RectF(x, top, x + sliderWidth, top + sliderHeight);
            if (style == 0) canvas.drawOval(r, paint);
            else canvas.drawRoundRect(r, sliderHeight / 2f, sliderHeight / 2f, paint);
            x += sliderWidth + sliderGap;
        }
    }
}
