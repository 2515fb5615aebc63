/*
 * Wraps an EditText, a divider view and an error label, stacked vertically from an inflated
 * layout, and uses the divider colour to show the normal, focused or error state. showError paints
 * the divider and label in textColorError and shows the label. Every text change calls hideError,
 * so the error clears as soon as the text is edited. Colours, sizes, hint, text and error message
 * can come from XML attributes read in initialize.
 */
package com.selsario.digit.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.util.AndroidUtils;

public class ErrorEditText extends LinearLayout {
    private static final int COLOR_DIVIDER_NORMAL = 0xFF9A9A9A;
    private static final int COLOR_DIVIDER_FOCUS = 0xFF469DE6;
    private static final int COLOR_DIVIDER_ERROR = 0xFFE6152D;
    private static final int TEXT_COLOR_ERROR = 0xFFF44336;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR_HINT = 0xFFFFFFFF;
    /**
     * Computed once through dpToPx and used as fallback sizes in pixels, matching the
     * COMPLEX_UNIT_PX calls below.
     */
    private static final int TEXT_SIZE = AndroidUtils.dpToPx(16);
    private static final int TEXT_SIZE_ERROR = AndroidUtils.dpToPx(12);

    private Context context;
    private EditText etContent;
    private View vSep;
    private TextView tvError;

    /**
     * Used for the divider and the label in showError and for the unfocused divider while an error
     * is shown; attribute 2 can replace it.
     */
    private int textColorError = TEXT_COLOR_ERROR;

    public ErrorEditText(Context context) {
        super(context);
        initialize(context, null);
    }

    public ErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ErrorEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        // Inflated straight into this layout with vertical orientation, so the children stack;
        // this must come before the findViewById calls.
        inflate(context, R.layout.error_text_view, this);

        etContent = (EditText) findViewById(R.id.et_content);
        vSep = findViewById(R.id.v_sep);
        tvError = (TextView) findViewById(R.id.tv_error);

        // Any change, typed or set in code, runs hideError.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hideError();
            }
        });
        // Colours, sizes, focus handling and the initial divider colour are set only when attrs
        // are given. The one-argument constructor skips all of this, which leaves textColorError
        // at its default.
        if (attrs != null) {
            // The indices are positions in the R.styleable.ErrorEditText array: 0 text colour, 1
            // hint colour, 2 error colour, 3 text size, 4 error size, 5 hint, 6 text, 7 error
            // message.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ErrorEditText);
            if (a != null) {
                int textColor = a.getColor(0, TEXT_COLOR);
                int textColorHint = a.getColor(1, TEXT_COLOR_HINT);

                textColorError = a.getColor(2, TEXT_COLOR_ERROR);

                int textSize = a.getDimensionPixelSize(3, TEXT_SIZE);
                int textSizeError = a.getDimensionPixelSize(4, TEXT_SIZE_ERROR);

                String hint = a.getString(5);
                String text = a.getString(6);
                String error = a.getString(7);

                // Every value has already been copied into a local, so the array can be recycled
                // before those values are applied.
                a.recycle();

                // A missing or empty string leaves the layout's own value in place.
                if (!TextUtils.isEmpty(hint)) {
                    etContent.setHint(hint);
                }

                if (!TextUtils.isEmpty(text)) {
                    etContent.setText(text);
                }

                if (!TextUtils.isEmpty(error)) {
                    tvError.setText(error);
                }

                etContent.setTextColor(textColor);
                etContent.setHintTextColor(textColorHint);
                // getDimensionPixelSize already returns pixels, so the PX unit keeps the size from
                // being scaled a second time.
                etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                tvError.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeError);

                etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // While the error label is hidden, the divider toggles between the focus
                        // and normal colours; while it is shown, losing focus restores the error
                        // colour.
                        if (tvError.getVisibility() == View.GONE) {
                            vSep.setBackgroundColor(hasFocus ? COLOR_DIVIDER_FOCUS : COLOR_DIVIDER_NORMAL);
                        } else {
                            vSep.setBackgroundColor(hasFocus ? COLOR_DIVIDER_FOCUS : textColorError);
                        }
                    }
                });

                etContent.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        hideError();
                    }
                });
                // Start from the normal divider colour, whatever the layout set.
                vSep.setBackgroundColor(COLOR_DIVIDER_NORMAL);
            }
        }
    }

    /**
     * A null message keeps the label's existing text, such as the error given in XML.
     */
    public void showError(String error) {
        vSep.setBackgroundColor(textColorError);
        if (error != null) {
            tvError.setText(error);
        }
        tvError.setTextColor(textColorError);
        tvError.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        // Restore the divider to match the current focus, since the error colour no longer
        // applies.
        vSep.setBackgroundColor(etContent.hasFocus() ? COLOR_DIVIDER_FOCUS : COLOR_DIVIDER_NORMAL);
        tvError.setTextColor(0xFFFFFF);
        tvError.setVisibility(View.GONE);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    /**
     * Returns the plain text; any spans are dropped by toString.
     */
    public String getContent() {
        return etContent.getText().toString();
    }

    public EditText getEditText() {
        return etContent;
    }
}
