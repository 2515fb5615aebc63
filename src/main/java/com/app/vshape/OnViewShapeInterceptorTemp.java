/*
 * Default readers, each a plain TypedArray call, that ShapeHelper uses for shape colours; a
 * subclass overrides them to change where colours come from.
 */
package com.app.vshape;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * How ShapeHelper reads the colours of a shape from a view's attributes; a subclass can answer
 * from elsewhere (the skin) for referenced resources.
 */
public abstract class OnViewShapeInterceptorTemp {

    /**
     * Gives null when the attribute is absent; ShapeHelper only calls it after hasValue.
     */
    public ColorStateList getColorStateList(TypedArray typedArray, int index) {
        return typedArray.getColorStateList(index);
    }

    public int getColor(TypedArray typedArray, int index, int defaultValue) {
        return typedArray.getColor(index, defaultValue);
    }

    /** The resource the attribute refers to, or 0 for a literal value. */
    public int getResourceId(TypedArray typedArray, int index) {
        return typedArray.getResourceId(index, 0);
    }
}
