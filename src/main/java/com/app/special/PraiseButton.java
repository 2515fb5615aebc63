/*
 * A plain TextView type with the three standard view constructors, so it can be inflated from XML
 * and found by its type. It adds no behaviour of its own.
 */
package com.app.special;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The praise (like) button of a comment row: its text shows the count.
 */
public class PraiseButton extends TextView {

    public PraiseButton(Context context) {
        super(context);
    }

    public PraiseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
