/*
 * Every entry point funnels into the Paint overload, which sets or clears the fake-bold flag. The
 * View overload does this on a TextView's paint and then invalidates the view so the change is
 * redrawn.
 */
package com.app.base.router;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

/**
 * Bold or normal text for text views and paints (drawn bold with the paint's fake-bold flag, so it
 * works for every typeface, Chinese ones included). Views that are not TextViews are left as they
 * are.
 */
public class FontRouter {

    /** Makes the text of each view bold. */
    public static void boldFont(View... views) {
        changeFont(true, views);
    }

    public static void changeFont(View view, boolean bold) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            changeFont(textView.getPaint(), bold);
            textView.invalidate();
        }
    }

    public static void changeFont(boolean bold, View... views) {
        // A null array is ignored, and null elements fail the instanceof test in the single-view
        // overload, so they are skipped.
        if (views == null) return;
        for (View view : views) {
            changeFont(view, bold);
        }
    }

    public static void changeFont(Paint paint, boolean bold) {
        if (paint != null) {
            paint.setFakeBoldText(bold);
        }
    }
}
