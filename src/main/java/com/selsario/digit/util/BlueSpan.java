/*
 * Clickable span drawn in fixed blue, skipping the default link color and underline; clicking does
 * nothing.
 */
package com.selsario.digit.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class BlueSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.rgb(70, 157, 230));
    }

    @Override
    public void onClick(View widget) {
    }
}
