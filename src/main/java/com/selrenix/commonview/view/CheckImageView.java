/*
 * Image view whose setCheck maps straight onto setSelected, so its checked state and its selected
 * state are the same thing.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Check mark image: the checked state is its selected state, which its drawable (a selector)
 * shows.
 */
public class CheckImageView extends AppCompatImageView {
    public CheckImageView(Context context) {
        super(context);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No other field holds the state; isSelected reads it back.
     */
    public void setCheck(boolean check) {
        setSelected(check);
    }
}
