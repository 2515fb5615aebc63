/*
 * A line view that reads its width, spacing, color, orientation and style from the LineView
 * attributes. Before each draw it replaces the paint color with a color chosen by whether a skin
 * is active. apply only requests a redraw, because the color is chosen again on every draw.
 */
package com.app.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.app.base.R;
import com.app.special.LineView;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

public class SkinLineView extends LineView implements ISkinItem {

    public SkinLineView(Context context) {
        super(context);
        // Clearing the will-not-draw flag makes sure onDraw is called, so the skin color logic
        // runs.
        setWillNotDraw(false);
    }

    public SkinLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public SkinLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineView);

        int normalLineColor = 0xff888888;
        // Defaults when attributes are missing: width 8, spacing 0, orientation 1 (horizontal) and
        // line type 2 (dashed).
        mLineWidth = a.getDimension(R.styleable.LineView_line_width, 8);
        mLineSpace = a.getDimension(R.styleable.LineView_line_space, 0);
        // The XML color is only the paint's first color, because onDraw sets a skin-based color
        // each time.
        mLineColor = a.getColor(R.styleable.LineView_line_color, normalLineColor);
        int orientation = a.getInt(R.styleable.LineView_line_orientation, 1);
        int lineType = a.getInt(R.styleable.LineView_line_type, 2);
        isHorizontal = orientation == 1;
        isDashed = lineType == 2;
        a.recycle();

        // A negative width falls back to 3.
        if (mLineWidth < 0) {
            mLineWidth = 3;
        }
        // A negative spacing is set to 0 and the line is drawn solid.
        if (mLineSpace < 0) {
            mLineSpace = 0;
            isDashed = false;
        }

        mPaint = new Paint();
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The color is set before super.onDraw runs.
        if (SkinManager.getInstance().isHasSkin()){
            mPaint.setColor(0xff2d2d2f);
        }else {
            mPaint.setColor(0xffececec);
        }

        super.onDraw(canvas);
    }

    @Override
    public void apply() {
        postInvalidate();
    }

}
