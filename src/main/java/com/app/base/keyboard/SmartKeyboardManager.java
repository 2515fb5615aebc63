/*
 * Keeps a custom emotion panel and the system soft keyboard for one EditText from showing at the
 * same time. The Builder collects the activity, views and listeners, and create() fetches the
 * InputMethodManager and sets the window's soft input mode before it builds the manager. If a
 * trigger view was given, the constructor installs a debounced click handler on it that swaps
 * between the panel and the keyboard. register() subscribes to KeyboardHelper keyboard events,
 * which arrive in onKeyBoardEvent, where the panel is resized to the reported keyboard height and
 * hidden whenever the keyboard opens. interceptBackPressed() lets the host activity close the
 * panel on back.
 */
package com.app.base.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.lib.impl.DebounceOnClickListener;
import com.app.tool.Tools;
import com.keyboard.monitor.KeyboardHelper;
import com.keyboard.monitor.OnKeyboardListener;

public class SmartKeyboardManager implements OnKeyboardListener {

    private View mEmotionTrigger;
    private View mEmotionKeyboard;
    private EditText mEditText;
    private OnKeyboardListener onKeyboardListener;
    private InputMethodManager mInputMethodManager;
    private Activity activity;
    private OnShowEmotionListener onShowKeyboardListener;

    public SmartKeyboardManager(Builder builder) {
        this.activity = builder.mNestedActivity;
        this.mEmotionKeyboard = builder.mNestedEmotionKeyboard;
        this.mEditText = builder.mNestedEditText;
        this.mEmotionTrigger = builder.mNestedEmotionTrigger;
        this.mInputMethodManager = builder.mNestedInputMethodManager;
        this.onShowKeyboardListener = builder.onShowKeyboardListener;
        this.onKeyboardListener = builder.onKeyboardListener;
        // The trigger is optional. Without it no click handling is installed, but
        // setEmotionTrigger can install it later.
        if (mEmotionTrigger != null) {
            setUpCallbacks();
        }
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public SmartKeyboardManager register() {
        // The key is the hex form of this instance's hashCode(), which is not overridden here.
        // unregister() builds the same string, so register() and unregister() must be called on
        // the same instance.
        KeyboardHelper.registerKeyboardListener(activity, Integer.toHexString(hashCode()), this);
        return this;
    }

    public void unregister() {
        KeyboardHelper.unregisterKeyboardListener(activity, Integer.toHexString(hashCode()));
    }

    public SmartKeyboardManager show() {
        // Uses a 500 ms delay.
        return show(500);
    }

    public SmartKeyboardManager show(int delay) {
        // The request runs on the EditText's message queue after delay milliseconds. The lambda
        // reads mEditText when it runs, so an EditText swapped in through setEditText before then
        // is the one that gets the keyboard.
        mEditText.postDelayed(() -> {
            if (mEditText != null) {
                Tools.Keyboard.showKeyboard(mEditText);
            }
        }, delay);
        return this;
    }

    private void setUpCallbacks() {
        // When the panel is visible, the listener reports onShow(false), brings the keyboard back
        // and hides the panel. Otherwise it reports onShow(true), asks for the keyboard to close,
        // and shows the panel 200 ms later instead of at once.
        DebounceOnClickListener evaluationChatListener = new DebounceOnClickListener() {
            @Override
            public void onCanClick(View v) {
                if (mEmotionKeyboard.isShown()) {

                    if (onShowKeyboardListener != null) {
                        onShowKeyboardListener.onShow(false);
                    }

                    showSoftKeyboard();
                    hideEmotionKeyboard();
                } else {

                    if (onShowKeyboardListener != null) {
                        onShowKeyboardListener.onShow(true);
                    }

                    hideSoftKeyboard();
                    mEmotionKeyboard.postDelayed(() -> {
                        showEmotionKeyboard();
                    }, 200);
                }
            }
        };
        evaluationChatListener.setIntervalTime(500);
        mEmotionTrigger.setOnClickListener(evaluationChatListener);
    }

    /**
     * Returns true only when the panel was visible and has just been hidden, so the caller can
     * skip its default back handling. This path does not call onShow(false).
     */
    public boolean interceptBackPressed() {
        if (mEmotionKeyboard.isShown()) {
            hideEmotionKeyboard();
            return true;
        }
        return false;
    }

    private void showEmotionKeyboard() {
        Tools.Views.showView(mEmotionKeyboard);
    }

    private void hideEmotionKeyboard() {
        Tools.Views.hideView(mEmotionKeyboard);
    }

    private void hideSoftKeyboard() {
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * showSoftInput acts on the view that has input focus, so focus is requested first.
     */
    private void showSoftKeyboard() {
        mEditText.requestFocus();
        mInputMethodManager.showSoftInput(mEditText, 0);
    }

    @Override
    public void onKeyBoardEvent(boolean show, int heightClearNav) {
        if (onKeyboardListener != null) {
            onKeyboardListener.onKeyBoardEvent(show, heightClearNav);
        }
        if (heightClearNav > 0) {
            mEmotionKeyboard.getLayoutParams().height = heightClearNav;
        }
        // Only a keyboard-open event hides the panel. A close event leaves the panel as it is.
        if (show) {
            if (onShowKeyboardListener != null) {
                onShowKeyboardListener.onShow(false);
            }
            hideEmotionKeyboard();
        }
    }


    public static class Builder {

        private Activity mNestedActivity;
        private View mNestedEmotionKeyboard;
        private EditText mNestedEditText;
        private View mNestedEmotionTrigger;
        private InputMethodManager mNestedInputMethodManager;
        private OnShowEmotionListener onShowKeyboardListener;
        private OnKeyboardListener onKeyboardListener;

        public Builder(Activity activity) {
            this.mNestedActivity = activity;
        }

        public SmartKeyboardManager create() {
            initFieldsWithDefaultValue();
            return new SmartKeyboardManager(this);
        }

        /**
         * Runs on every create(). The activity must be non-null, and its window is set to keep the
         * keyboard hidden on entry and to resize for it.
         */
        private void initFieldsWithDefaultValue() {
            mNestedInputMethodManager = (InputMethodManager) mNestedActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            mNestedActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        public Builder setEditText(EditText editText) {
            this.mNestedEditText = editText;
            return this;
        }

        public Builder setEmotionKeyboard(View emotionKeyboard) {
            this.mNestedEmotionKeyboard = emotionKeyboard;
            return this;
        }

        public Builder setEmotionTrigger(View emotionTrigger) {
            this.mNestedEmotionTrigger = emotionTrigger;
            return this;
        }

        public Builder setOnKeyboardListener(OnKeyboardListener keyboardListener) {
            this.onKeyboardListener = keyboardListener;
            return this;
        }

        public Builder showKeyboardListener(OnShowEmotionListener showKeyboardListener) {
            this.onShowKeyboardListener = showKeyboardListener;
            return this;
        }
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void setEmotionKeyboard(View mEmotionKeyboard) {
        this.mEmotionKeyboard = mEmotionKeyboard;
    }

    /**
     * Unlike the other setters, this one installs the click handler on the new trigger. A previous
     * trigger keeps the handler it already had.
     */
    public void setEmotionTrigger(View emotionTrigger) {
        this.mEmotionTrigger = emotionTrigger;
        setUpCallbacks();
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.onKeyboardListener = onKeyboardListener;
    }

    public void setOnShowKeyboardListener(OnShowEmotionListener onShowKeyboardListener) {
        this.onShowKeyboardListener = onShowKeyboardListener;
    }

    /**
     * onShow(true) is sent when the panel is about to appear. onShow(false) is sent when the
     * keyboard takes over or opens.
     */
    public interface OnShowEmotionListener {

        void onShow(boolean show);
    }

}
