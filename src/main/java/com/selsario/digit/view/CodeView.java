/*
 * An EditText that takes up to six digits, centred and spaced, and calls the InputListener each
 * time the text reaches full length. obtainFocus clears it and brings up the keyboard for another
 * try.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/** The field for a verification code: digits only; the full code (6 digits) goes to the listener. */
public class CodeView extends AppCompatEditText {
    private static final int LENGTH = 6;

    public interface InputListener {
        void onInput(String code);
    }

    private InputListener listener;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input at six characters, so the check below fires on the sixth
        // digit, and pasted longer text is cut to six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit: deleting one digit of a full code and typing another calls
                // the listener again, while clearing with setText("") gives length 0 and no call.
                if (s.length() == LENGTH && listener != null) listener.onInput(s.toString());
            }
        });
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /** Clears the field, focuses it and opens the keyboard (to enter a new code). */
    public void obtainFocus() {
        setText("");
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
