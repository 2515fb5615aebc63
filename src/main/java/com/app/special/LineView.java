/*
 * Draws one centred line whose stroke is as thick as the view, so the view's size sets the line's
 * thickness. onDraw sets the stroke style, dash effect and width again on every draw, from the
 * fields init fills in. Nothing is drawn until a subclass has made mPaint.
 */
package com.app.special;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A straight line across the view, horizontal or vertical, solid or dashed (dashes mLineWidth
 * long, mLineSpace apart), as thick as the view is across it. Subclasses read the attributes in
 * init and make mPaint.
 */
public abstract class LineView extends View {

    protected int mLineColor;
    protected float mLineWidth;
    protected float mLineSpace;
    protected boolean isHorizontal = true;
    protected boolean isDashed;
    protected Paint mPaint;

    public LineView(Context context) {
        super(context);
        init(null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs from the constructor after this class's field initializers, so isHorizontal is already
     * true here. A subclass field that has its own initializer is assigned after init and
     * overwrites what init wrote.
     */
    protected abstract void init(AttributeSet attrs);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        // The dash pattern is {on, off}: mLineWidth 6 and mLineSpace 4 give 6 px dashes with 4 px
        // gaps. A space of 0 or less draws a solid line even when isDashed is set.
        mPaint.setPathEffect(isDashed && mLineSpace > 0
                ? new DashPathEffect(new float[]{mLineWidth, mLineSpace}, 0) : null);
        if (isHorizontal) {
            float y = getHeight() / 2f;
            // A stroke as wide as the height, centred on half the height, covers the view edge to
            // edge. For example, a height of 4 gives a centre of 2 and a band from 0 to 4.
            mPaint.setStrokeWidth(getHeight());
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        } else {
            float x = getWidth() / 2f;
            mPaint.setStrokeWidth(getWidth());
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
    }
}
