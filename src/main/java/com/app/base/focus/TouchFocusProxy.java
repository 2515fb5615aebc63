/*
 * Built once per screen through Builder, it keeps a list of EditTexts. On each ACTION_DOWN the
 * activity forwards, it compares the touch's screen position with the visible rectangle of every
 * focused field. A field touched outside loses focus, and the keyboard is hidden when the builder
 * asked for it. Other actions and null events are ignored.
 */
package com.app.base.focus;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;

import com.app.tool.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the focus of its input views when a touch goes down outside them (and hides the keyboard
 * if asked). The activity passes each touch to {@link #onDispatchTouchEvent} from dispatchTouchEvent.
 */
public class TouchFocusProxy {

    private final List<EditText> views;
    private final boolean hideKeyboard;

    private TouchFocusProxy(Builder builder) {
        // The builder's list is held as it is, not copied, so fields added to the builder after
        // register are checked too.
        this.views = builder.views;
        this.hideKeyboard = builder.hideKeyboard;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        if (event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // One Rect is reused for every field. getGlobalVisibleRect and getRawX/getRawY are both in
        // screen coordinates, so they compare directly. Only focused fields are tested; an
        // unfocused field touched outside is left alone.
        Rect rect = new Rect();
        for (EditText view : views) {
            if (view == null || !view.hasFocus()) continue;
            view.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                view.clearFocus();
                if (hideKeyboard) {
                    Tools.Keyboard.hideSoftInput(activity);
                }
            }
        }
    }

    public static class Builder {
        private final List<EditText> views = new ArrayList<>();
        private boolean hideKeyboard;

        public Builder loseFocusView(EditText view) {
            views.add(view);
            return this;
        }

        public Builder hideKeyboard(boolean hide) {
            this.hideKeyboard = hide;
            return this;
        }

        public TouchFocusProxy register() {
            return new TouchFocusProxy(this);
        }
    }
}
