/*
 * Extends EditText with three behaviours. It reports every selection change to an optional
 * listener, and it clears focus and reports the current text when the back key is released before
 * the input method handles it. Paste is replaced by inserting the clipboard text after EmojiParser
 * turns it into a spannable.
 */
package com.selsario.digit.component;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.selsario.digit.util.EmojiParser;

public class FITEditText extends EditText {
    private EditTextImeBackListener mOnImeBack;
    private OnSelectionChangedListener onSelectionChangedListener;

    public FITEditText(Context context) {
        super(context);
    }

    public FITEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FITEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP triggers this, so one back press gives one callback, with focus cleared
        // first. The result of super is still returned, so the default back handling goes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
                if (mOnImeBack != null) {
                    mOnImeBack.onImeBack(this, this.getText().toString());
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        onSelectionChangedListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed;
        if (id == android.R.id.paste) {
            // paste clipboard text with emoji codes turned into images
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip.getText() != null) {
                String content = clip.getText().toString();
                SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(content, 25, 25);
                int iCursorEnd = Selection.getSelectionEnd(getText());
                int iCursorStart = Selection.getSelectionStart(getText());
                // A collapsed selection inserts at the caret; otherwise the selection is replaced.
                // min and max are needed because the start can lie after the end when text is
                // selected backwards.
                if (iCursorEnd == iCursorStart) {
                    getText().insert(iCursorEnd, ssb);
                } else {
                    getText().replace(Math.min(iCursorStart, iCursorEnd), Math.max(iCursorStart, iCursorEnd), ssb);
                }
            }
            consumed = true;
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }

    public interface EditTextImeBackListener {
        /**
         * Passes the field itself and its text as it was when the back key was released.
         */
        public void onImeBack(FITEditText ctrl, String text);
    }

    public interface OnSelectionChangedListener {
        public void onSelectionChanged();
    }
}
