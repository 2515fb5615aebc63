/*
 * Builds a StateListDrawable from up to four drawable resource ids, loading each through
 * ContextCompat.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** A drawable that shows another picture when pressed, focused or disabled (-1: none for that state). */
public class CreateSelector {

    public static StateListDrawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
        StateListDrawable bg = new StateListDrawable();
        // An id of -1 gives a null drawable, and that null is still registered for its states.
        Drawable normal = idNormal == -1 ? null : ContextCompat.getDrawable(context, idNormal);
        Drawable pressed = idPressed == -1 ? null : ContextCompat.getDrawable(context, idPressed);
        Drawable focused = idFocused == -1 ? null : ContextCompat.getDrawable(context, idFocused);
        Drawable unable = idUnable == -1 ? null : ContextCompat.getDrawable(context, idUnable);
        // StateListDrawable uses the first entry whose states all match, so order matters.
        // Pressed-and-enabled wins over focused, and the plain enabled entry catches every other
        // enabled view. The later focused-only entry is therefore reached only by a disabled view.
        // A disabled view in a focused window gets the unable drawable, and the empty set is the
        // final fallback.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{android.R.attr.state_focused}, focused);
        bg.addState(new int[]{android.R.attr.state_window_focused}, unable);
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
