/*
 * A LikeView whose toggling on click can be switched off, with a count setter that takes a long
 * and a way to change the state after a delay.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The like button of lists and detail bars: a LikeView that can be made unclickable for items
 * that may not be liked, and whose state can be set back after a delay.
 */
public class LikeButton extends LikeView {
    private boolean canClick = true;

    public LikeButton(Context context) {
        super(context);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Not clickable: a click still reaches the listener but no longer flips the state. */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    protected boolean canToggle() {
        return canClick;
    }

    public void setPraiseNumber(long praiseNumber) {
        // Counts above Integer.MAX_VALUE are capped before the int cast so they don't wrap.
        setPraiseNumber((int) Math.min(Integer.MAX_VALUE, praiseNumber));
    }

    public void postSetCheck(final boolean check, int delayMillis) {
        // Runs setCheck on the view's message queue after delayMillis; only the state and colour
        // change, not the count.
        postDelayed(() -> setCheck(check), delayMillis);
    }
}
