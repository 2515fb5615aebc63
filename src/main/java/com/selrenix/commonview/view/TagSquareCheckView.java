/*
 * Displays a centred, selectable tag with its own colours. When checked it draws a 4 dp bar down
 * its left edge and uses a lighter or darker fill depending on the skin. setCheck() stores the
 * state, picks the background and notifies the change listener. apply() repeats the background
 * choice on a skin change.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.app.base.AdapterUtils;
import com.app.base.router.FontRouter;
import com.app.special.CheckTextView;
import com.selrenix.commonview.R;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

public class TagSquareCheckView extends CheckTextView implements ISkinItem {

    private Paint paint;
    private int dp2px;

    public TagSquareCheckView(Context context) {
        super(context);
        init();
    }

    public TagSquareCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagSquareCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // This is the bar width in pixels, converted once at init.
        dp2px = AdapterUtils.dp2px(4);
        paint = new TextPaint();
        // The bar colour is read from the skin once here. apply() does not update it.
        paint.setColor(SkinManager.getInstance().getColor(R.color.color7DB6FD));
        FontRouter.changeFont(this, true);
        setTextColor(getResources().getColor(R.color.color4A5B6F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCheck) {
            // The bar is drawn after the superclass content, so it covers the left 4 dp for the
            // full measured height.
            canvas.drawRect(0, 0, dp2px, getMeasuredHeight(), paint);
        }
    }

    @Override
    public void setCheck(boolean check) {
        // The background is updated here as well as the field, so the look changes immediately.
        // The listener then gets the new state.
        this.isCheck = check;
        if (isCheck) {
            setBackgroundColor(SkinManager.getInstance().isHasSkin() ? 0xFF303134 : 0xFFF2F2F2);
        } else {
            setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorE2E3E4));
        }
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onChange(isCheck);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    @Override
    public void apply() {
        if (isCheck) {
            setBackgroundColor(SkinManager.getInstance().isHasSkin() ? 0xFF303134 : 0xFFF2F2F2);
        } else {
            setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorE2E3E4));
        }
    }
}
