/*
 * Lets the skin set or clear a view's border colour, by one colour or a colour state list.
 */
package com.app.view;

import android.content.res.ColorStateList;

/**
 * A view with a border whose colour can be set (0 = no border); the skin sets it through the
 * "florid_stroke_color" attribute.
 */
public interface StrokeView {

    void setStroke(int color);

    void setStroke(ColorStateList colors);
}
