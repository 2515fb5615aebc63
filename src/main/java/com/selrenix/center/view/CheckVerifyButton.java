/*
 * Both setters store the value here before passing it to VerifyButton, so the getters return what
 * was last set without asking the base class.
 */
package com.selrenix.center.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.special.VerifyButton;

/**
 * The "send code" button of the account security pages: the app's VerifyButton (countdown after
 * sendSuccess, back at once after sendFailure), with its count and callback readable too.
 */
public class CheckVerifyButton extends VerifyButton {

    /**
     * Lets callers name the callback through this class; it adds no methods.
     */
    public interface OnSendVerifyCallback extends VerifyButton.OnSendVerifyCallback {
    }

    /**
     * 60 is only this field's starting value; it reflects the countdown only after setMaxTime.
     */
    private long maxTime = 60;
    private VerifyButton.OnSendVerifyCallback onSendVerifyCallback;

    public CheckVerifyButton(Context context) {
        super(context);
    }

    public CheckVerifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckVerifyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getMaxTime() {
        return maxTime;
    }

    @Override
    public void setMaxTime(long seconds) {
        this.maxTime = seconds;
        super.setMaxTime(seconds);
    }

    public VerifyButton.OnSendVerifyCallback getOnSendVerifyCallback() {
        return onSendVerifyCallback;
    }

    @Override
    public void setOnSendVerifyCallback(VerifyButton.OnSendVerifyCallback callback) {
        this.onSendVerifyCallback = callback;
        super.setOnSendVerifyCallback(callback);
    }
}
