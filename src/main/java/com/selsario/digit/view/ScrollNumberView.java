/*
 * start() is the only entry point. The listener is read when the animation ends, so it may be set
 * after start() as well.
 */
package com.selsario.digit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;


/**
 * Counts its number up from zero to the number in its text, then tells its listener the scroll is
 * complete.
 */
public class ScrollNumberView extends AppCompatTextView {

    public interface OnScrollCompleteListener {
        void onComplete();
    }

    private OnScrollCompleteListener listener;

    public ScrollNumberView(Context context) {
        super(context);
    }

    public ScrollNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollCompleteListener(OnScrollCompleteListener listener) {
        this.listener = listener;
    }

    public void start() {
        final String target = getText().toString();
        int end;
        try {
            // Every non-digit is dropped: "1,234 likes" gives 1234 and "-5" gives 5. Text with no
            // digits, or with more digits than fit in an int, throws, and the count falls back to
            // 0.
            end = Integer.parseInt(target.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            end = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, end);
        animator.setDuration(1500);
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // The saved text, separators included, replaces the last animated number.
                // onAnimationEnd also runs after a cancel.
                setText(target);
                if (listener != null) listener.onComplete();
            }
        });
        animator.start();
    }
}
