/*
 * Draws an image with a small number badge in its bottom-right corner. init reads text and badge
 * styling from XML attributes, with dp defaults, into two paints and a corner-radius array.
 * onLayout builds the badge rectangle and its path from the measured size, and onDraw paints them
 * over the image. setNumber clamps the count to 0–9 and triggers a redraw. The badge shows only
 * for counts above 1, and onDraw relies on onLayout having built the path and rectangle first.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.app.base.AdapterUtils;
import com.app.tool.Tools;
import com.selrenix.commonview.R;
import com.evil.rlayout.RoundImageView;

/**
 * @function 数字圆角矩形角标
 */
public class NumRoundImageView extends RoundImageView {
    protected TextPaint textPaint;
    protected Paint mPaint;
    protected Path mPath;
    /**
     * Corner radii for Path.addRoundRect, as x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] radii;
    private int roundColor;
    private int roundRadius;
    private int roundSize;
    private RectF mRectF;
    /**
     * Badge count, kept between 0 and 9 by setNumber.
     */
    private int number = 0;

    public NumRoundImageView(Context context) {
        super(context);
        init(null);
    }

    public NumRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NumRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attributeSet) {
        // A null attribute set, as passed by the one-argument constructor, leaves every value read
        // below at its default.
        TypedArray array = getContext().obtainStyledAttributes(attributeSet, R.styleable.NumRoundImageView);
        // 文字相关
        int textColor = array.getColor(R.styleable.NumRoundImageView_textColor, Color.WHITE);
        int textSize = array.getDimensionPixelSize(R.styleable.NumRoundImageView_textSize, AdapterUtils.dp2px(12));
        // 背景相关
        roundColor = array.getColor(R.styleable.NumRoundImageView_rectRoundColor, 0x4c000000);
        roundRadius = array.getDimensionPixelSize(R.styleable.NumRoundImageView_rectRoundRadiu, AdapterUtils.dp2px(8));
        roundSize = array.getDimensionPixelSize(R.styleable.NumRoundImageView_rectRoundSize, AdapterUtils.dp2px(17));
        // 文本画笔
        textPaint = new TextPaint();
        // 设置抗锯齿
        textPaint.setAntiAlias(true);
        //用于防抖动
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);//文字中心点
        textPaint.setColor(textColor);
        // 填充色笔
        mPaint = new Paint();
        mPaint.setColor(roundColor);
        mPaint.setAntiAlias(true);
        // Only the top-left and bottom-right corners are rounded and the other two stay square;
        // with a radius of 8px the pairs read 8,8 / 0,0 / 8,8 / 0,0.
        radii = new float[]{roundRadius, roundRadius, 0, 0, roundRadius, roundRadius, 0, 0};
        // Returns the TypedArray to the system, so no attribute may be read from it after this
        // line.
        array.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout so the badge follows any size change.
        mPath = new Path();
        // Square of roundSize anchored at the bottom-right corner; a 100×100 view with a 50px size
        // gives a badge spanning 50..100 on both axes.
        mRectF = new RectF(getMeasuredWidth() - roundSize, getMeasuredHeight() - roundSize,
                getMeasuredWidth(), getMeasuredHeight());
        mPath.addRoundRect(mRectF, radii, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Counts 0 and 1 draw no badge, so the visible range is 2 to 9.
        if (number > 1) {
            // 背景圆角矩形
            canvas.drawPath(mPath, mPaint);
            // 对文字进行居中绘制
            Tools.Paints.drawTextOnCenter(canvas, String.valueOf(number), mRectF, textPaint);
        }
    }

    public void setNumber(int number) {
        this.number = number;
        // The raw value is stored first and then overwritten when out of range, e.g. 15 becomes 9
        // and -3 becomes 0.
        if (number < 0) {
            this.number = 0;
        } else if (number > 9) {
            this.number = 9;
        }
        // postInvalidate lets this setter be called from a non-UI thread.
        postInvalidate();
    }

}
