/*
 * Reads the ViewShape attributes of a view, builds one GradientDrawable and sets it as the
 * background, or leaves the view alone when neither a fill nor a border colour is given. The
 * static interceptor supplies both colours, so replacing it changes every shape made afterwards;
 * disposeViewShape is the entry point during inflation.
 */
package com.app.vshape;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.R;

/**
 * Gives any view a shape background from its layout attributes (shape_solid_color,
 * shape_stroke_color, shape_stroke_width, shape_radius, shape_type), so layouts need no drawable
 * file for a rounded or bordered box. Colours are read through the interceptor.
 */
public final class ShapeHelper {

    /**
     * An anonymous subclass with no overrides, so colours come straight from the TypedArray until
     * a replacement is set.
     */
    private static OnViewShapeInterceptorTemp interceptor = new OnViewShapeInterceptorTemp() {
    };

    private ShapeHelper() {
    }

    public static void setOnViewShapeInterceptor(OnViewShapeInterceptorTemp onViewShapeInterceptor) {
        interceptor = onViewShapeInterceptor;
    }

    /** Sets the shape background if the attributes ask for one; true if they did. */
    public static boolean onCreateShape(View view, AttributeSet attrs) {
        if (view == null || attrs == null) {
            return false;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ViewShape);
        try {
            boolean hasSolid = a.hasValue(R.styleable.ViewShape_shape_solid_color);
            boolean hasStroke = a.hasValue(R.styleable.ViewShape_shape_stroke_color);
            // Width, radius or type alone create no background; the view keeps the one it has.
            if (!hasSolid && !hasStroke) {
                return false;
            }
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(a.getInt(R.styleable.ViewShape_shape_type, GradientDrawable.RECTANGLE));
            if (hasSolid) {
                drawable.setColor(interceptor.getColorStateList(a, R.styleable.ViewShape_shape_solid_color));
            }
            if (hasStroke) {
                ColorStateList stroke = interceptor.getColorStateList(a, R.styleable.ViewShape_shape_stroke_color);
                // Without shape_stroke_width the border is 1 pixel; without shape_radius the
                // corners stay square.
                drawable.setStroke(a.getDimensionPixelSize(R.styleable.ViewShape_shape_stroke_width, 1), stroke);
            }
            drawable.setCornerRadius(a.getDimension(R.styleable.ViewShape_shape_radius, 0));
            view.setBackground(drawable);
            return true;
        } finally {
            // Recycled in finally so the early false return also releases the array.
            a.recycle();
        }
    }

    /** Applies the shape attributes to a view just made by the layout inflater. */
    public static void disposeViewShape(View view, AttributeSet attrs) {
        onCreateShape(view, attrs);
    }
}
