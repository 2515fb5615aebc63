/*
 * Draws a grade as five star drawables in a row. setGrade clamps the value to 0..5 and redraws;
 * onMeasure sizes the view from the star size and a 2 dp gap; onDraw draws every empty star, then
 * draws the lit star over it, clipped to show only part of it.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selrenix.commonview.R;

/**
 * A score of 0 to 5 drawn as five stars: whole stars lit, the fraction of the next one lit in part.
 */
public class GradeView extends View {
    private static final int STARS = 5;
    private final Drawable lit;
    private final Drawable empty;
    private final int gap;
    private double grade;

    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lit = ContextCompat.getDrawable(context, R.drawable.editor_star_light_icon);
        empty = ContextCompat.getDrawable(context, R.drawable.editor_star_null_icon);
        gap = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setGrade(double grade) {
        // Out-of-range values are clamped: -1 becomes 0 and 7 becomes 5.
        this.grade = Math.max(0, Math.min(STARS, grade));
        invalidate();
    }

    private int starSize() {
        int size = lit.getIntrinsicHeight();
        // A drawable with no intrinsic size falls back to 12 dp.
        return size > 0 ? size : (int) (12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = starSize();
        // Five stars and four gaps: size 30 and gap 4 give 166 px plus padding, and resolveSize
        // keeps this within the parent's limit.
        int width = getPaddingLeft() + getPaddingRight() + STARS * size + (STARS - 1) * gap;
        int height = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        int top = getPaddingTop();
        for (int i = 0; i < STARS; i++) {
            int left = getPaddingLeft() + i * (size + gap);
            empty.setBounds(left, top, left + size, top + size);
            empty.draw(canvas);
            // Grade 3.4 gives 1 for stars 0 to 2, 0.4 for star 3, and a negative value for star 4,
            // which is skipped.
            double part = Math.min(1, grade - i);
            if (part > 0) {
                canvas.save();
                // The clip shows only the lit fraction: at size 30 and 0.4, 12 px of the lit star.
                canvas.clipRect(left, top, left + (int) Math.round(size * part), top + size);
                lit.setBounds(left, top, left + size, top + size);
                lit.draw(canvas);
                canvas.restore();
            }
        }
    }
}
