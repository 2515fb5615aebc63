/*
 * Keeps a check flag that each click flips before the caller's click listener runs. The view
 * registers itself as its own click listener. Its setOnClickListener override stores the caller's
 * listener instead, so the flip always comes first and the caller still receives clicks.
 */
package com.app.special;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that is checked or not. A click turns the check over and then reaches the click listener;
 * subclasses draw the checked look in setCheck.
 */
public abstract class CheckTextView extends TextView implements View.OnClickListener {

    protected boolean isCheck;
    protected OnCheckChangeListener mOnCheckChangeListener;
    protected OnClickListener mOnClickListener;

    public CheckTextView(Context context) {
        super(context);
        // Uses super because this class's own setOnClickListener only stores the listener and
        // would not register the view.
        super.setOnClickListener(this);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this);
    }

    public void setCheck(boolean check) {
        isCheck = check;
        // The listener hears every setCheck call, including calls that leave the value unchanged
        // and calls made from code rather than a click.
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onChange(check);
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        setCheck(!isCheck);
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    public interface OnCheckChangeListener {
        void onChange(boolean isCheck);
    }
}
