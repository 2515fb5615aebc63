/*
 * Comment-count view that shows a fixed label instead of a zero or negative number.
 */
package com.selrenix.interest.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selrenix.commonview.view.NumberView;

public class FeedNumberView extends NumberView {

    public FeedNumberView(Context context) {
        super(context);
    }

    public FeedNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNumber(int number) {
        // Stores the raw number first, so the base field keeps a negative value even though only
        // the label is shown.
        this.number = number;
        this.setText(number <= 0 ? "评论" : String.valueOf(number));
    }
}
