/*
 * Runs the button on three flags: wantClick holds what callers ask for, while sending and counting
 * block clicks while a code goes out or the countdown runs. Every change ends in refresh, which
 * passes the combined value to ClickButton's setCanClick, so the look is decided in one place. A
 * main-thread Handler posts tick once a second until remaining reaches 0.
 */
package com.app.special;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "send code" button. A click hands over to OnSendVerifyCallback.startSend and the button
 * stays unclickable while the code is being sent; sendSuccess starts a countdown of maxTime
 * seconds shown through the time pattern ("##" is the seconds left), after which the first text
 * comes back; sendFailure brings it back at once. setCanClick gives the state wanted outside a
 * send or countdown, and takes effect when they end.
 */
public class VerifyButton extends ClickButton {

    private long maxTime = 60;
    private String timeRegex = "##s";
    private OnSendVerifyCallback callback;
    /**
     * Has no initializer because ClickButton's constructor already sets it through setCanClick. An
     * initializer would run after that call and reset the field to false.
     */
    private boolean wantClick;
    private boolean sending;
    private boolean counting;
    private long remaining;
    private CharSequence normalText;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With maxTime 3, sendSuccess shows 3, the next two ticks show 2 and 1, and the third
            // tick stops the countdown and restores the text.
            remaining--;
            if (remaining <= 0) {
                stop();
            } else {
                showRemaining();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VerifyButton(Context context) {
        super(context);
    }

    public VerifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxTime(long seconds) {
        this.maxTime = seconds;
    }

    public void setTimeRegex(String timeRegex) {
        this.timeRegex = timeRegex;
    }

    public void setOnSendVerifyCallback(OnSendVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void performCanClick(View v) {
        // Saves the text only on a tap from idle, so the countdown text is not saved as the text
        // to restore.
        if (!sending && !counting) {
            normalText = getText();
        }
        // Set even without a callback, so the button stays blocked until sendSuccess or
        // sendFailure.
        sending = true;
        refresh();
        if (callback != null) {
            callback.startSend();
        }
    }

    @Override
    public void setCanClick(boolean canClick) {
        wantClick = canClick;
        refresh();
    }

    private void refresh() {
        super.setCanClick(wantClick && !sending && !counting);
    }

    public void sendSuccess() {
        if (normalText == null) normalText = getText(); // a page may send its first code with no tap
        // Removing any pending tick first makes a repeated sendSuccess restart the countdown
        // rather than run two at once.
        handler.removeCallbacks(tick);
        sending = false;
        counting = true;
        remaining = maxTime;
        showRemaining();
        refresh();
        handler.postDelayed(tick, 1000);
    }

    public void sendFailure() {
        stop();
    }

    private void stop() {
        handler.removeCallbacks(tick);
        // Restores the text only when a send or countdown was running and a text was saved, so at
        // idle sendFailure changes nothing but the state.
        if ((sending || counting) && normalText != null) {
            setText(normalText);
        }
        sending = false;
        counting = false;
        refresh();
    }

    private void showRemaining() {
        // Replaces every ## in the pattern, so "##s" with 5 seconds left shows 5s.
        setText(timeRegex.replace("##", String.valueOf(remaining)));
    }

    public interface OnSendVerifyCallback {
        void startSend();
    }
}
