/*
 * Receives a MotionEvent and returns nothing, so it cannot report whether the event was handled.
 */
package com.app.base.dialog;

import android.view.MotionEvent;

public interface OnDispatchTouchEventListener {
    void dispatchTouchEvent(MotionEvent event);
}
