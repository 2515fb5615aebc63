/*
 * Relative layout whose setCheck is a plain alias of setSelected, so it is checked and read back
 * like the other check views.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A row that is checked as a whole: the checked state is its selected state, passed on to its
 * children (so their selectors follow).
 */
public class CheckRelativeLayout extends RelativeLayout {
    public CheckRelativeLayout(Context context) {
        super(context);
    }

    public CheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * isSelected reads the checked state back; no other field stores it.
     */
    public void setCheck(boolean check) {
        setSelected(check);
    }
}
