/*
 * A TextView that holds an int count and shows it as text, left blank at zero or below.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count (comments, views) shown as text beside its icon; nothing is shown for zero.
 */
public class NumberView extends AppCompatTextView {
    protected int number;

    public NumberView(Context context) {
        super(context);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumber(int number) {
        // The stored number keeps its value even when the text is blank, so getNumber and
        // addNumber work from it: -1 plus one becomes 0 and stays blank.
        this.number = number;
        setText(number > 0 ? String.valueOf(number) : "");
    }

    public int getNumber() {
        return number;
    }

    public void addNumber() {
        setNumber(number + 1);
    }
}
