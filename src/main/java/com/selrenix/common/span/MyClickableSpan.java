/*
 * Forwards span clicks to a View.OnClickListener, which must not be null.
 */
package com.selrenix.common.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan {
    private View.OnClickListener mOnClickListener;

    public MyClickableSpan(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * The empty override leaves the paint untouched, so ClickableSpan's default underline and link
     * colour are not applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    }

    @Override
    public void onClick(View widget) {
        mOnClickListener.onClick(widget);
    }
}
