/*
 * Draws a number string in white, bold-italic 13dp text, centred horizontally with a small
 * leftward shift when the number starts with "1". measureText works out the draw position from the
 * current view width and text bounds. It runs after each layout pass and whenever setNumber
 * changes the text, so onDraw only draws at the cached coordinates.
 */
package com.selrenix.interest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.AdapterUtils;

public class TodayHotView extends View {

    private TextPaint textPaint;
    /**
     * Shown until setNumber is called.
     */
    private String number = "1";

    /**
     * Cached x and y of the text baseline, recomputed by measureText and read only by onDraw.
     */
    private int textX;
    private int textY;
    private int textMargin;


    public TodayHotView(Context context) {
        super(context);
        init();
    }

    public TodayHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TodayHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TodayHotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){

        // Ensures onDraw is called even though this view has no other content.
        setWillNotDraw(false);
        textPaint = new TextPaint();
        //设置抗锯齿和绘制效果等

        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        //设置字体大小
        textPaint.setTextSize(AdapterUtils.dp2px(13));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        // Top offset for the text, also 5dp, added in measureText's y calculation.
        textMargin = AdapterUtils.dp2px(5);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
        textPaint.setTypeface(typeface);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getMeasuredWidth is reliable only after measuring, so the position is recomputed here
        // once the size is known.
        measureText();
    }

    private void measureText() {

        Rect bounds = new Rect();
        textPaint.getTextBounds(number, 0,number.length(), bounds);
        // Numbers starting with "1" are shifted further left by a fraction of their width: a tenth
        // for two characters, a fifth for any other length. For a 60px view and 20px-wide bounds,
        // "1" lands at 30 - 10 - 4 = 16 instead of 20.
        if (number.startsWith("1")) {
            if (number.length() == 2) {
                textX = getMeasuredWidth()/2 - bounds.width()/2 - bounds.width()/10;
            } else {
                textX = getMeasuredWidth()/2 - bounds.width()/2 - bounds.width()/5;
            }

        } else {
            textX = getMeasuredWidth()/2 - bounds.width()/2;
        }
        // The baseline sits one text height plus the margin below the top, pulled up by an eighth
        // of the height. For 40px bounds and a 15px margin, that gives 40 + 15 - 5 = 50.
        textY = bounds.height()+textMargin - bounds.height() / 8;
    }

    public void setNumber(int number) {
        this.number = String.valueOf(number);
        measureText();
        // postInvalidate lets setNumber be called from a non-UI thread as well as the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制序号
        canvas.drawText(number, textX,textY, textPaint);
    }
}
