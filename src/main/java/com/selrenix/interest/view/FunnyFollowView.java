/*
 * Draws a rounded follow button that shows an icon and a label for either the followed or the
 * not-followed state. Colors are read from the skin manager at construction and again in apply;
 * changeColor pushes the colors for the current state into the text paint and the background.
 * onLayout precomputes icon bounds and text positions for both states, and onDraw picks one set by
 * isFollow, so onCheck only has to switch the flag and redraw.
 */
package com.selrenix.interest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.base.AdapterUtils;
import com.selrenix.interest.R;
import com.evil.rlayout.RoundTextView;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

public class FunnyFollowView extends RoundTextView implements ISkinItem {

    private boolean isFollow =false;
    /**
     * Corner radius, also used as the gap between the icon and the label.
     */
    private int radius;
    private Drawable userMonPlus, userYesPlus;
    private Paint textPaint;
    private int text1X, text2X, textY;
    private int backgroundColor1, backgroundColor2, textColor;

    public FunnyFollowView(Context context) {
        super(context);
        init();
    }

    public FunnyFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunnyFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FunnyFollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs after every constructor's super call; the paint copies getTextSize once here, so later
     * text size changes don't reach the drawn labels.
     */
    private void init() {
        radius = AdapterUtils.dp2px(8);
        setRadius(radius);
        userMonPlus = getResources().getDrawable(R.drawable.user_mon_plus_icon);
        userYesPlus = getResources().getDrawable(R.drawable.user_mon_yes_icon);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The not-followed background takes a fixed value while a skin is active and a resource
        // color otherwise; apply repeats the same choice.
        if (SkinManager.getInstance().isHasSkin()) {
            backgroundColor1 = 0x0FF03134;
        } else {
            backgroundColor1 = getResources().getColor(R.color.color78A9E6);
        }
        backgroundColor2 = SkinManager.getInstance().getColor(R.color.colorE7EBED);
        textColor = SkinManager.getInstance().getColor(R.color.color4A5B6F);
        changeColor();
    }

    private void changeColor() {
        if (isFollow) {
            textPaint.setColor(textColor);
            setBackgroundColor(backgroundColor2);
        } else {
            textPaint.setColor(Color.WHITE);
            setBackgroundColor(backgroundColor1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        Rect rect = new Rect();
        textPaint.getTextBounds("关注", 0, 2, rect);

        int w1 = this.userMonPlus.getIntrinsicWidth();
        int h1 = userMonPlus.getIntrinsicHeight();
        // Centers the icon, the gap and the label as one group. With width 200, icon 30, text 40
        // and radius 24, w = (200 - 94) / 2 = 53, the icon spans 53 to 83, and the centered text
        // sits at x = 83 + 24 + 20 = 127.
        int w = (width - (w1 + rect.width() + radius)) / 2;
        int h = (height - h1) / 2;
        userMonPlus.setBounds(w, h, w + w1, h + h1);
        text1X = w1 + w + radius + rect.width() / 2;

        int y = height / 2;
        // The baseline goes half the text height below the middle, then is nudged up by an eighth
        // of that height.
        textY = y + rect.height() / 2 - rect.height() / 8;

        textPaint.getTextBounds("已关注", 0, 3, rect);
        int w2 = this.userYesPlus.getIntrinsicWidth();
        int h2 = userYesPlus.getIntrinsicHeight();
        w = (width - (w2 + rect.width() + radius)) / 2;
        h = (height - h2) / 2;
        userYesPlus.setBounds(w, h, w + w2, h + h2);
        text2X = w2 + w + radius + rect.width() / 2;

        textY = y + rect.height() / 2 - rect.height() / 8;
    }

    public void onCheck(boolean isCheck) {
        isFollow = isCheck;
        changeColor();
        // postInvalidate can be called from a non-UI thread, and the positions from onLayout
        // already cover both states, so no relayout is needed.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFollow) {
            userYesPlus.draw(canvas);
            canvas.drawText("已关注", text2X, textY, textPaint);
        } else {
            userMonPlus.draw(canvas);
            canvas.drawText("关注", text1X, textY, textPaint);
        }
    }

    @Override
    public void apply() {
        if (SkinManager.getInstance().isHasSkin()) {
            backgroundColor1 = 0x0FF03134;
        } else {
            backgroundColor1 = getResources().getColor(R.color.color78A9E6);
        }
        backgroundColor2 = SkinManager.getInstance().getColor(R.color.colorE7EBED);
        textColor = SkinManager.getInstance().getColor(R.color.color4A5B6F);
        changeColor();
    }
}
