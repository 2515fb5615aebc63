/*
 * A TextView subclass that replaces the normal text drawing with a two-column row. onDraw paints
 * the background itself, then places each compound drawable against its own edge, centred on the
 * other axis. It draws the hint in the default typeface and hint colour at the left, after any
 * left drawable. It draws the text in bold and the text colour at the right, before any right
 * drawable. Both strings share one vertical baseline centred in the view.
 */
package com.selrenix.idle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.base.view.SkinTextView;

public class ItemTextView extends SkinTextView {
    /**
     * Reused scratch rectangle for text measurement, so onDraw allocates no Rect per frame.
     */
    private Rect bounds = new Rect();

    public ItemTextView(Context context) {
        super(context);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        int cx = getMeasuredWidth() / 2;
        int cy = getMeasuredHeight() / 2;
        Drawable[] drawables = getCompoundDrawables();

        // Each translate treats the drawable's bounds as starting at 0,0. Left and right drawables
        // are centred vertically; top and bottom ones are centred horizontally.
        Drawable leftDrawable = drawables[0];
        if (leftDrawable != null) {
            int top = cy - leftDrawable.getBounds().height() / 2;
            canvas.save();
            canvas.translate(0, top);
            leftDrawable.draw(canvas);
            canvas.restore();
        }

        Drawable rightDrawable = drawables[2];
        if (rightDrawable != null) {
            int left = getMeasuredWidth() - rightDrawable.getBounds().width();

            int top = cy - rightDrawable.getBounds().height() / 2;
            canvas.save();
            canvas.translate(left, top);
            rightDrawable.draw(canvas);
            canvas.restore();
        }

        Drawable topDrawable = drawables[1];
        if (topDrawable != null) {
            int left = cx - topDrawable.getBounds().width() / 2;
            canvas.save();
            canvas.translate(left, 0);
            topDrawable.draw(canvas);
            canvas.restore();
        }

        Drawable bottomDrawable = drawables[3];
        if (bottomDrawable != null) {
            int left = cx - bottomDrawable.getBounds().width() / 2;
            int top = getMeasuredHeight() - bottomDrawable.getBounds().height();
            canvas.save();
            canvas.translate(left, top);
            bottomDrawable.draw(canvas);
            canvas.restore();
        }
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Moves the baseline so the font box is centred on cy. With top -40 and bottom 10, the
        // offset is 50/2 - 10 = 15, so the box spans cy-25 to cy+25.
        float offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // CENTER alignment means each x below is the middle of its string, which is why half the
        // measured width is used.
        getPaint().setTextAlign(Paint.Align.CENTER);
        String text = getHint().toString();
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        // This places the hint's left edge at 0, or after the left drawable and padding. With
        // width 60, drawable 24 and padding 8, x = 30 + 8 + 24 = 62, so the hint spans 32 to 92.
        float x = bounds.width() / 2;
        if (leftDrawable!=null){
            x = x + getCompoundDrawablePadding() + leftDrawable.getBounds().width();
        }
        float y = cy + offset;
        // Typeface and colour are set just before each drawText because the hint and the text
        // share one Paint.
        getPaint().setTypeface(Typeface.DEFAULT);
        getPaint().setColor(getCurrentHintTextColor());
        canvas.drawText(text, 0, text.length(), x, y, getPaint());

        String text1 = getText().toString();
        getPaint().getTextBounds(text1, 0, text1.length(), bounds);
        // This right-aligns the text. With view width 300, text 80, drawable 24 and padding 8, x1
        // = 300 - 40 - 8 - 24 = 228, so the text ends at 268.
        float x1 = getMeasuredWidth() - bounds.width() / 2;
        if (rightDrawable!=null){
            x1 = x1- getCompoundDrawablePadding()-rightDrawable.getBounds().width();
        }
        float y1 = cy + offset;
        getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(text1, 0, text1.length(), x1, y1, getPaint());
    }

}
