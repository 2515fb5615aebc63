/*
 * Draws a four-stop font-size slider and reports the stop the user releases on. onSizeChanged must
 * run before drawing or touch handling, because it fills circlesX and circlesY, spacing the stops
 * evenly between a small "A" at the left and a large "A" at the right. onTouchEvent snaps the
 * finger to the nearest stop while dragging and calls onSelectListener only on release or cancel.
 * onDraw clamps the position to 0..3 and paints the track, ticks, glyphs, the stop's label, a
 * shadow bubble and the thumb. Colours follow SkinManager, and apply() repaints on skin changes.
 */
package com.selrenix.common.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.base.AdapterUtils;
import com.app.base.router.FontRouter;
import com.selrenix.common.R;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

public class SlideSelectView extends View implements ISkinItem {

    private int[] mBubbleColors;


    /**
     * These are static, so each new instance overwrites them from its own context in the
     * constructor, and all instances share the last values.
     */
    private static float MARGEN_LINE;
    private static float MARGEN_TOP;
    private static float MARGEN_LEFT;
    private static float HEIGHT_LINE = 2;


    private float mCircleRadiu;
    private float textSize;
    private int mRadius;
    private int mAutoSize;


    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mBubblePaint;
    private TextPaint mTextPaint;

    public interface onSelectListener {
        void onSelect(int position);
    }

    private int currentPosition;
    // 当前左边距
    private float currentPositionX;
    /**
     * X of each of the four stops, null until onSizeChanged; circlesY is the shared height of the
     * track.
     */
    private float[] circlesX;
    private float circlesY;

    // 相邻刻度之间的间距
    private float distanceX;
    private String[] text4Rates = {"小", "标准", "大", "超大"};
    /**
     * Text size per stop, indexed like text4Rates; used for the selected label, and entries 0 and
     * 3 also size the end "A" glyphs.
     */
    private float[] textSizes = new float[4];
    private int countOfSelect = text4Rates.length;
    private boolean isFollowMode;
    private onSelectListener selectListener;

    public SlideSelectView(Context context) {
        this(context, null);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < textSizes.length; i++) {
            // Sizes grow 2dp per stop: 14, 16, 18 and 20dp, converted to pixels.
            textSizes[i] = AdapterUtils.dp2px(context, 14.0F + i * 2.0F);
        }
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setAntiAlias(true);
        mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBubblePaint.setColor(Color.BLACK);
        mBubblePaint.setStyle(Paint.Style.FILL);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.WHITE);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setColor(SkinManager.getInstance().getColor(R.color.color0F2540));
        FontRouter.changeFont(mTextPaint, true);
        FontRouter.changeFont(mTextPaint, true);
        mTextPaint.setTextSize(textSize);
        // The default stop is index 2 (4 / 2) until setCurrentPosition overrides it.
        currentPosition = countOfSelect / 2;
        MARGEN_LINE = AdapterUtils.dp2px(context, 20.0F);
        MARGEN_TOP = AdapterUtils.dp2px(context, 35.0F);
        MARGEN_LEFT = AdapterUtils.dp2px(context, 22.0F);
        mCircleRadiu = AdapterUtils.dp2px(getContext(), 15.0F);
        textSize = AdapterUtils.sp2px(getContext(), 16.0F);
        mRadius = AdapterUtils.dp2px(getContext(), 6.0F);
        mAutoSize = AdapterUtils.dp2px(getContext(), 5.0F);
        // The bubble gradient fades from 15% black at its centre (alpha 38) to fully transparent
        // at its rim.
        mBubbleColors = new int[]{Color.argb((int) (255 * 0.15), 0, 0, 0),
                Color.argb(0, 0, 0, 0)};
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // setCurrentPosition stores any int, so the index is clamped to 0..3 here before it
        // indexes circlesX, textSizes and text4Rates.
        if (currentPosition < 0) {
            currentPosition = 0;
        }

        if (currentPosition > 3) {
            currentPosition = 3;
        }

        boolean hasSkin = SkinManager.getInstance().isHasSkin();
        // With a skin active, the background, track and thumb switch to dark colours; otherwise
        // they are white, gray and white.
        canvas.drawColor(hasSkin ? Color.parseColor("#1C1C1E") : Color.WHITE);
        mLinePaint.setColor(hasSkin ? Color.parseColor("#353536") : Color.GRAY);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(HEIGHT_LINE);
        // The track runs from the first stop to the last.
        canvas.drawLine(circlesX[0], circlesY, circlesX[3], circlesY, mLinePaint);

        mLinePaint.setStyle(Paint.Style.FILL);
//      绘制游标
        mLinePaint.setStrokeWidth(HEIGHT_LINE);
        for (int i = 0; i < countOfSelect; i++) {
            // Each tick rises 2 * mAutoSize above the track and ends on it.
            canvas.drawLine(this.circlesX[i], this.circlesY - mAutoSize * 2, this.circlesX[i], this.circlesY, mLinePaint);
        }

//      绘制文字
        mTextPaint.setTextSize(textSizes[0]);
        float widthOfA = mTextPaint.measureText("A");
        // The small "A" starts at the left margin; its baseline is dropped by a third of its width
        // so the glyph sits roughly centred on the track.
        canvas.drawText("A", MARGEN_LEFT, circlesY + widthOfA / 3, mTextPaint);
        mTextPaint.setTextSize(textSizes[3]);
        widthOfA = mTextPaint.measureText("A");
        // The large "A" is placed at the right margin, pulled inward by half its width.
        canvas.drawText("A", getMeasuredWidth() - MARGEN_LEFT - widthOfA / 2, circlesY + widthOfA / 3, mTextPaint);
        mTextPaint.setTextSize(textSizes[currentPosition]);
        float textWidth = mTextPaint.measureText(text4Rates[currentPosition]);
        // The selected label is centred over its stop at a fixed height of MARGEN_TOP + textSize.
        canvas.drawText(text4Rates[currentPosition], this.circlesX[currentPosition] - textWidth / 2, MARGEN_TOP + textSize, mTextPaint);

//      绘制泡泡
        RadialGradient radialGradient = new RadialGradient(circlesX[currentPosition], circlesY + mAutoSize, mCircleRadiu + mRadius, mBubbleColors, null, Shader.TileMode.CLAMP);
        mBubblePaint.setShader(radialGradient);
        canvas.drawCircle(circlesX[currentPosition], circlesY + mAutoSize, mCircleRadiu + mRadius, mBubblePaint);

//      绘制选择
        mCirclePaint.setColor(hasSkin ? Color.parseColor("#E8E8E8") : Color.WHITE);
        // The thumb is drawn last so it covers the bubble's centre.
        canvas.drawCircle(circlesX[currentPosition], circlesY, mCircleRadiu, mCirclePaint);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isFollowMode = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isFollowMode) {
                    // Only moves inside the side margins change the stop; outside them the event
                    // is consumed and the position is kept.
                    if (event.getX() < MARGEN_LEFT || event.getX() > getMeasuredWidth() - MARGEN_LEFT) {
                        return true;
                    }
                    // Boundaries sit halfway between stops, which picks the nearest one. With
                    // stops at 100, 200, 300 and 400 (distanceX 100), x 140 gives 0, 150 gives 1,
                    // 260 gives 2 and 360 gives 3.
                    float delta = distanceX / 2;
                    if (event.getX() < circlesX[1] - delta) {
                        currentPosition = 0;
                    } else if (event.getX() <= circlesX[2] - delta) {
                        currentPosition = 1;
                    } else if (event.getX() <= circlesX[3] - delta) {
                        currentPosition = 2;
                    } else {
                        currentPosition = 3;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release repeats the snap without the margin check, so a release past either edge
                // lands on stop 0 or 3; only this branch notifies the listener.
                if (isFollowMode) {
                    float delta = distanceX / 2;
                    if (event.getX() < circlesX[1] - delta) {
                        currentPosition = 0;
                    } else if (event.getX() <= circlesX[2] - delta) {
                        currentPosition = 1;
                    } else if (event.getX() <= circlesX[3] - delta) {
                        currentPosition = 2;
                    } else {
                        currentPosition = 3;
                    }
                    if (selectListener != null) {
                        selectListener.onSelect(currentPosition);
                    }
                    invalidate();
                    return true;
                }
                isFollowMode = false;
                break;
        }
        // Consuming every event, DOWN included, keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circlesX = new float[countOfSelect];
        // The track sits MARGEN_TOP plus one thumb radius above the bottom edge.
        circlesY = getMeasuredHeight() - MARGEN_TOP - mCircleRadiu;
        mTextPaint.setTextSize(textSizes[0]);
        float widthOfA = mTextPaint.measureText("A");
        mTextPaint.setTextSize(textSizes[3]);
        float widthOfAPlus = mTextPaint.measureText("A");
        // The width left after both margins and both glyphs is split into three gaps. For example,
        // width 1000, MARGEN_LINE 60, MARGEN_LEFT 66 and glyphs of 20 and 30 give (1000 - 120 -
        // 132 - 20 - 30) / 3 ≈ 232.7, with stop 0 at 146 and stop 3 at 844.
        distanceX = (getMeasuredWidth() - MARGEN_LINE * 2 - MARGEN_LEFT * 2 - widthOfA - widthOfAPlus) / (countOfSelect - 1);
        circlesX[0] = MARGEN_LINE + MARGEN_LEFT + widthOfA;
        circlesX[3] = getMeasuredWidth() - MARGEN_LINE - MARGEN_LEFT - widthOfAPlus;
        // The middle stops are derived from both ends by distanceX, which keeps all four evenly
        // spaced.
        circlesX[1] = circlesX[0] + distanceX;
        circlesX[2] = circlesX[3] - distanceX;
    }


    @Override
    public void apply() {
        // Skin change hook; postInvalidate redraws with the new colours and may be called off the
        // UI thread.
        postInvalidate();
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // There is no range check or redraw here; onDraw clamps out-of-range values on the next
        // draw.
        this.currentPosition = currentPosition;
    }

    public void setOnSelectListener(onSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
