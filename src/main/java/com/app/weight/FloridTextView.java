/*
 * Keeps one GradientDrawable as the background for the view's whole life, with fill, border and
 * radius read from its FloridTextView attributes in the constructor. Later calls change that same
 * drawable, so colour changes keep the corners and the border.
 */
package com.app.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.base.R;
import com.app.view.StrokeView;

/**
 * A text on a rounded background: fill colour, border colour and width, corner radius from its
 * attributes. setBackgroundColor changes the fill and keeps the shape.
 */
public class FloridTextView extends TextView implements StrokeView {

    private final GradientDrawable shape = new GradientDrawable();
    /**
     * Border width from the attributes, kept so a border hidden with colour 0 comes back at the
     * same width.
     */
    private int strokeWidth;

    public FloridTextView(Context context) {
        this(context, null);
    }

    public FloridTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloridTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloridTextView);
        // A missing fill colour reads as 0, a transparent fill.
        shape.setColor(a.getColor(R.styleable.FloridTextView_florid_solid_color, 0));
        strokeWidth = a.getDimensionPixelSize(R.styleable.FloridTextView_florid_stroke_width, 0);
        ColorStateList strokeColor = a.getColorStateList(R.styleable.FloridTextView_florid_stroke_color);
        shape.setCornerRadius(a.getDimension(R.styleable.FloridTextView_florid_radius, 0));
        a.recycle();
        // Without a stroke colour no border is set, even when a width is given.
        if (strokeColor != null) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        setBackground(shape);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        // Puts the shape back if some other background was set meanwhile.
        if (getBackground() != shape) {
            setBackground(shape);
        }
        invalidate();
    }

    @Override
    public void setStroke(int color) {
        // Colour 0 sets width 0, hiding the border; any other colour uses the stored width, so
        // 0xFFFF0000 with a 2px width draws a 2px red border.
        shape.setStroke(color == 0 ? 0 : strokeWidth, color);
        invalidate();
    }

    @Override
    public void setStroke(ColorStateList colors) {
        shape.setStroke(strokeWidth, colors);
        invalidate();
    }
}
