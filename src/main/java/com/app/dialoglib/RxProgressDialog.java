/*
 * Builds a spinner and a message in one LinearLayout whose rounded background is a
 * GradientDrawable shared with setStyle. The constructor applies the light style. style2 switches
 * the same views to the dark layout by changing the orientation, the colours and the message
 * margin. message decides whether the text is shown at all.
 */
package com.app.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.lifedata.LifecycleData;

/**
 * A waiting dialog: a spinner and a message. The default style is a white bar with the message
 * beside the spinner; style2() is a dark box with the message under it. Kept by a screen, it
 * closes when the screen goes away.
 */
public class RxProgressDialog extends Dialog implements LifecycleData {
    private final LinearLayout layoutContent;
    private final TextView tvMessage;
    /**
     * Kept as a field so setStyle can change its colour without building a new background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public RxProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutContent = new LinearLayout(context);
        layoutContent.setGravity(Gravity.CENTER);
        int padding = dp(16);
        layoutContent.setPadding(padding, padding, padding, padding);
        background.setCornerRadius(dp(8));
        layoutContent.setBackground(background);
        ProgressBar progressBar = new ProgressBar(context);
        layoutContent.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        tvMessage = new TextView(context);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setVisibility(View.GONE);
        // Added before setStyle runs, because setStyle reads the message's layout params, which
        // exist only once the view is in the LinearLayout.
        layoutContent.addView(tvMessage);
        setContentView(layoutContent);
        // A transparent window background, so only the rounded box is seen.
        if (getWindow() != null) getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStyle(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * dark stacks the message under the spinner with a top margin; light puts it to the right of
     * the spinner with a left margin of dp(12).
     */
    private void setStyle(boolean dark) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        if (dark) {
            layoutContent.setOrientation(LinearLayout.VERTICAL);
            background.setColor(0xCC000000);
            tvMessage.setTextColor(Color.WHITE);
            params.setMargins(0, dp(10), 0, 0);
        } else {
            layoutContent.setOrientation(LinearLayout.HORIZONTAL);
            background.setColor(Color.WHITE);
            tvMessage.setTextColor(0xFF333333);
            params.setMargins(dp(12), 0, 0, 0);
        }
        // Set back so the changed margins take effect in the next layout.
        tvMessage.setLayoutParams(params);
    }

    public RxProgressDialog style2() {
        setStyle(true);
        return this;
    }

    public RxProgressDialog message(String message) {
        tvMessage.setText(message);
        // Null or empty hides the text, leaving only the spinner.
        tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public RxProgressDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public View getLayoutContent() {
        return layoutContent;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    }

    @Override
    public void onDetach() {
        // Closes the dialog only if it is showing.
        if (isShowing()) dismiss();
    }
}
