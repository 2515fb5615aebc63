/*
 * Draws the 27 index letters evenly down its height and maps a touch's y position to one of them.
 * touched holds the index of the lit letter, or -1 for none, and both onDraw and onTouchEvent use
 * it.
 */
package com.selrenix.commonview.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z (and #) bar at the side of a letter-indexed list: touching or sliding over it tells the
 * listener the letter under the finger; that letter is drawn lit while touched.
 */
public class WaveSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener listener;
    private int touched = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each letter gets an equal share of the inner height: 540 px with no padding gives 20 px per
     * letter.
     */
    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? 0xFF4A5B6F : 0xFF999999);
            // Centres each letter's glyph vertically in its slot.
            float y = getPaddingTop() + h * i + h / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling clears the highlight without telling the listener.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            invalidate();
            return true;
        }
        float h = itemHeight();
        // At 20 px a slot, y = 45 gives index 2, "C". A touch above or below the bar is clamped to
        // A or #, and a zero height gives A.
        int index = h <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / h);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // The listener hears only changes, so sliding within one slot calls it once.
        if (index != touched) {
            touched = index;
            if (listener != null) {
                listener.onLetterChange(LETTERS[index]);
            }
            invalidate();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
