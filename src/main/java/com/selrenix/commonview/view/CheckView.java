/*
 * Text view holding a checked flag and two texts. Every setter goes through show, which sets the
 * selected state and the matching text, so the order of the setter calls doesn't matter.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A two-state label: shows the checked text when checked and the unchecked text otherwise, and is
 * selected when checked.
 */
public class CheckView extends AppCompatTextView {
    /**
     * Both texts start empty, so an unchecked view with no texts set shows nothing.
     */
    private CharSequence checkText = "";
    private CharSequence unCheckText = "";
    private boolean isCheck;

    public CheckView(Context context) {
        super(context);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckText(CharSequence checkText) {
        this.checkText = checkText;
        show();
    }

    public void setUnCheckText(CharSequence unCheckText) {
        this.unCheckText = unCheckText;
        show();
    }

    public void setCheck(boolean check) {
        isCheck = check;
        show();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The selected state and the text always change together here.
     */
    private void show() {
        setSelected(isCheck);
        setText(isCheck ? checkText : unCheckText);
    }
}
