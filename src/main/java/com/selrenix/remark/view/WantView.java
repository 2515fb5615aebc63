/*
 * A text button whose check flag drives both its selected state and its label through setCheck, so
 * selector drawables and the text always change together.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "想要" button of the product page. HeaderProductDetailHolder checks it while the user has not marked the
 * product (a tap then wants it) and unchecks it once the user wants it.
 */
public class WantView extends AppCompatTextView {
    private boolean check;

    public WantView(Context context) {
        this(context, null);
    }

    public WantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor chains here, so every instance starts checked.
        setCheck(true);
    }

    public void setCheck(boolean check) {
        this.check = check;
        setSelected(check);
        setText(check ? "想要" : "已想要");
    }

    public boolean isCheck() {
        return check;
    }
}
