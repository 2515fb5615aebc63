/*
 * Puts a gate in front of the view's clicks: setup registers an internal listener that does
 * nothing unless isCanClick, and setOnClickListener stores the caller's listener behind it. init
 * reads the looks from attributes, then setCanClick applies the look that matches the initial
 * state. performCanClick prefers the OnCanClickListener, so when both listeners are set the click
 * listener never runs. Subclasses override performCanClick and setCanClick to change the flow.
 */
package com.app.special;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

/**
 * A text button with a clickable and an unclickable look (background and text colour each; the
 * backgrounds default to a blue and a grey box).
 * Clicks are ignored while unclickable. With an OnCanClickListener, a click asks it and its
 * answer becomes the new clickable state (false keeps a second tap out until the caller re-enables
 * the button); otherwise the click goes to the OnClickListener.
 */
public class ClickButton extends TextView {

    protected boolean isCanClick;
    protected int clickBackgroundId;
    protected int unclickBackgroundId;
    protected int clickColor;
    protected int unclickColor;

    private OnCanClickListener onCanClickListener;
    private OnClickListener onClickListener;

    public ClickButton(Context context) {
        super(context);
        setup(null);
    }

    public ClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public ClickButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    public ClickButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        // Registered on super, so the gate sits in front of whatever the caller sets through this
        // class's override.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanClick) {
                    performCanClick(v);
                }
            }
        });
        init(attrs);
        // Applies the initial background and text colour, which would otherwise not show until the
        // state first changes. This call reaches a subclass's setCanClick override from inside the
        // constructor.
        setCanClick(isCanClick);
    }

    protected void init(AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, every value below falls back to
        // its default.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ClickButton);
        clickBackgroundId = a.getResourceId(R.styleable.ClickButton_clickBackground, R.drawable.click_button_enable);
        unclickBackgroundId = a.getResourceId(R.styleable.ClickButton_unclickBackground, R.drawable.click_button_unable);
        clickColor = a.getColor(R.styleable.ClickButton_clickTextColor, getCurrentTextColor());
        // Defaults to clickColor, so the text colour is the same in both states unless
        // unclickTextColor is set.
        unclickColor = a.getColor(R.styleable.ClickButton_unclickTextColor, clickColor);
        isCanClick = a.getBoolean(R.styleable.ClickButton_canClick, true);
        a.recycle();
    }

    /** Runs a click the button allows. */
    protected void performCanClick(View v) {
        if (onCanClickListener != null) {
            setCanClick(onCanClickListener.canClick());
        } else if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
        int backgroundId = canClick ? clickBackgroundId : unclickBackgroundId;
        // A background id of 0 leaves the current background in place instead of clearing it.
        if (backgroundId != 0) {
            setBackgroundResource(backgroundId);
        }
        setTextColor(canClick ? clickColor : unclickColor);
    }

    public boolean isCanClick() {
        return isCanClick;
    }

    /** Sets the clickable state after delayMillis. */
    public void postSetClick(final boolean canClick, long delayMillis) {
        // Posted on the main looper, so the state change runs on the UI thread whichever thread
        // calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setCanClick(canClick);
            }
        }, delayMillis);
    }

    public void setOnCanClickListener(OnCanClickListener listener) {
        this.onCanClickListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stored rather than passed to super, because passing it would replace the gate and let
        // clicks through while the button is unclickable.
        this.onClickListener = listener;
    }
}
