/*
 * Like button that shows a fixed label instead of a count when the praise number is zero or below.
 */
package com.selrenix.interest.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selrenix.commonview.view.LikeView;

public class FeedLikeButton extends LikeView {
    public FeedLikeButton(Context context) {
        super(context);
    }

    public FeedLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setNumberText() {
        // Positive counts leave the text untouched here, because the base setNumberText is not
        // called.
        if (mPraiseNumber <= 0) {
            this.setText("赞");
        }
    }
}
