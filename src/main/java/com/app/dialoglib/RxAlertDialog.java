/*
 * Builds the whole alert in code and exposes it through chained setters that each return the same
 * dialog. The constructor creates the title, the message, a divider line and a row of two
 * equal-width buttons, then hides every text part until a setter gives it text. Clicks go through
 * setListener, which runs the caller's listener and then may dismiss. show applies the chosen
 * width once the dialog is shown.
 */
package com.app.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.lifedata.LifecycleData;

/**
 * An alert with a title, a message and a left and a right button, built in chained calls:
 * with(context).title(..).message(..).leftButton(..).leftListener(..)...show().
 * A button's listener runs on click; the dialog is dismissed after it unless told otherwise.
 * A button with no text is not shown. Kept by a screen, it closes when the screen goes away.
 */
public class RxAlertDialog extends Dialog implements LifecycleData {
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView btLeft;
    private final TextView btRight;
    private final View buttonDivider;
    /**
     * Read only in show, so changing it after show has no effect until the next show.
     */
    private float widthPercent = 0.8f;

    /**
     * Private, so dialogs are made only through with(context).
     */
    private RxAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corners come from this background; the window's own background is made transparent
        // below so only the rounded shape shows.
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        tvTitle = text(context, 17, Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(dp(20), dp(20), dp(20), 0);
        tvMessage = text(context, 14, 0xFF666666);
        tvMessage.setPadding(dp(20), dp(12), dp(20), dp(20));
        root.addView(tvTitle, matchWrap());
        root.addView(tvMessage, matchWrap());

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btLeft = button(context);
        btRight = button(context);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        // Width 0 with weight 1 on both buttons splits the row evenly; the divider between them
        // takes a fixed 1 px.
        buttons.addView(btLeft, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btRight, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, matchWrap());
        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tvTitle.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        btLeft.setVisibility(View.GONE);
        btRight.setVisibility(View.GONE);
        // Gives both buttons a click handler with no listener that only dismisses, so a button
        // shown without leftListener or rightListener still closes the dialog.
        leftListener(null);
        rightListener(null);
    }

    public static RxAlertDialog with(Context context) {
        return new RxAlertDialog(context);
    }

    /**
     * Converts dp to pixels with the screen density and truncates: at density 2.75, dp(12) is 33
     * px and dp(20) is 55 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private static TextView button(Context context) {
        TextView view = text(context, 16, 0xFF0076FF);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Dialog width as a part of the screen width (0..1). */
    public RxAlertDialog widthPercent(float percent) {
        this.widthPercent = percent;
        return this;
    }

    public RxAlertDialog title(String title) {
        tvTitle.setText(title);
        // Null and empty both hide the title, so its padding leaves no gap.
        tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public RxAlertDialog titleTextColor(int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    public RxAlertDialog message(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public RxAlertDialog messageGravity(int gravity) {
        tvMessage.setGravity(gravity);
        return this;
    }

    public RxAlertDialog messageTextColor(int color) {
        tvMessage.setTextColor(color);
        return this;
    }

    public RxAlertDialog leftButton(String text) {
        return setButton(btLeft, text);
    }

    public RxAlertDialog rightButton(String text) {
        return setButton(btRight, text);
    }

    private RxAlertDialog setButton(TextView button, String text) {
        button.setText(text);
        button.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        // The divider shows only when both buttons are visible; for example, leftButton("OK")
        // alone leaves it hidden. It is worked out again on every button call.
        buttonDivider.setVisibility(btLeft.getVisibility() == View.VISIBLE && btRight.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
        return this;
    }

    public RxAlertDialog leftButtonTextColor(int color) {
        btLeft.setTextColor(color);
        return this;
    }

    public RxAlertDialog rightButtonTextColor(int color) {
        btRight.setTextColor(color);
        return this;
    }

    public RxAlertDialog leftListener(OnDialogButtonClickListener listener) {
        return leftListener(listener, true);
    }

    /** dismiss: whether the dialog closes after the listener ran. */
    public RxAlertDialog leftListener(OnDialogButtonClickListener listener, boolean dismiss) {
        setListener(btLeft, listener, dismiss);
        return this;
    }

    public RxAlertDialog rightListener(OnDialogButtonClickListener listener) {
        return rightListener(listener, true);
    }

    public RxAlertDialog rightListener(OnDialogButtonClickListener listener, boolean dismiss) {
        setListener(btRight, listener, dismiss);
        return this;
    }

    private void setListener(TextView button, final OnDialogButtonClickListener listener, final boolean dismiss) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and gets this dialog, so it can still read the dialog's
                // views before dismiss. With dismiss false, the listener must close the dialog
                // itself if needed.
                if (listener != null) listener.onClick(RxAlertDialog.this);
                if (dismiss) dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width in pixels from the screen width: a 1080 px screen at the default 0.8 gives 864
            // px. The height stays as the window had it.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthPercent);
            window.setAttributes(params);
        }
    }

    /**
     * Left empty; this dialog reacts to its owner only through onDetach.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    }

    @Override
    public void onDetach() {
        // Dismissed only when showing, so a dialog never shown or already closed is left as it is.
        if (isShowing()) dismiss();
    }
}
