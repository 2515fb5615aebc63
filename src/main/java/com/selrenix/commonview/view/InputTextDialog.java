/*
 * Builder-style wrapper around a Dialog that holds one text field and a ClickButton; every setter
 * changes the dialog, its window or the field and returns this, so calls chain from create() to
 * show(). The button's clickable state follows the field and is reset on each text change to
 * whether the text is non-empty. Width and height are only stored by layout and the match methods
 * and reach the window in show(), after dialog.show(), while the other window setters act at once.
 * The result listener gets the current text and the dialog, so dismissing is left to the caller.
 */
package com.selrenix.commonview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.base.AdapterUtils;
import com.app.lib.impl.TextWatcherImpl;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.selrenix.commonview.R;

public class InputTextDialog {

    private Dialog dialog;
    private ClickButton tvComment;
    private EditText etInput;
    /**
     * Both default to WRAP_CONTENT, so without layout or a match method the window is sized to its
     * content.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public InputTextDialog(Context context) {
        dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.dialog_input_text, null);
        dialog.setContentView(view);
        tvComment = view.findViewById(R.id.tv_comment);
        etInput = view.findViewById(R.id.et_input);
        etInput.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvComment.setCanClick(!TextUtils.isEmpty(s));
            }
        });
    }

    public static InputTextDialog create(Context context) {
        return new InputTextDialog(context);
    }

    public InputTextDialog show() {
        dialog.show();
        // The stored size is applied only here, so calling layout or a match method after show()
        // has no effect until show() runs again.
        dialog.getWindow().setLayout(width, height);
        return this;
    }

    public InputTextDialog hint(CharSequence hint) {
        etInput.setHint(hint);
        return this;
    }

    public InputTextDialog inputText(CharSequence text) {
        etInput.setText(text);
        return this;
    }

    public InputTextDialog maxLength(int maxLength) {
        // Replaces the field's whole filter array with a single length limit, so maxLength(20)
        // stops input at 20 characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public InputTextDialog inputType(int inputType) {
        etInput.setInputType(inputType);
        return this;
    }

    public InputTextDialog buttonText(CharSequence text) {
        tvComment.setText(text);
        return this;
    }

    public InputTextDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public InputTextDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
        return this;
    }

    public InputTextDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public InputTextDialog clickListener(final OnResultListener listener) {
        this.tvComment.setOnCanClickListener(new OnCanClickListener() {
            @Override
            public boolean canClick() {
                // The text is read at click time, not when the listener is attached, so edits made
                // after clickListener are included.
                listener.onClick(etInput.getText().toString(), dialog);
                return false;
            }
        });
        return this;
    }

    public InputTextDialog setAlpha(float alpha) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window alpha runs from 0, fully transparent, to 1, opaque; the params are fetched and
        // written back so the other window attributes keep their values.
        params.alpha = alpha;
        window.setAttributes(params);
        return this;
    }

    public InputTextDialog setDimAmount(float dim) {
        dialog.getWindow().setDimAmount(dim);
        return this;
    }

    public InputTextDialog layout(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public InputTextDialog gravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
        return this;
    }

    public InputTextDialog matchWidth() {
        this.width = AdapterUtils.getScreenWidth();
        // Only the stored width changes here and waits for the next show(), whereas the window
        // background is cleared at once.
        background(null);
        return this;
    }

    public InputTextDialog padding(int left, int top, int right, int bottom) {
        dialog.getWindow().getDecorView().setPadding(left, top, right, bottom);
        return this;
    }

    public InputTextDialog background(Drawable drawable) {
        dialog.getWindow().setBackgroundDrawable(drawable);
        return this;
    }

    public InputTextDialog background(int drawable) {
        // The resource id is resolved through the dialog's own context before becoming the window
        // background.
        dialog.getWindow().setBackgroundDrawable(dialog.getContext().getResources().getDrawable(drawable));
        return this;
    }

    public InputTextDialog matchHeight() {
        this.height = AdapterUtils.getScreenHeight();
        background(null);
        return this;
    }

    public InputTextDialog matchScreen() {
        this.width = AdapterUtils.getScreenWidth();
        this.height = AdapterUtils.getScreenHeight();
        background(null);
        return this;
    }

    public InputTextDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public interface OnResultListener{
        void onClick(String text, Dialog dialog);
    }
}
