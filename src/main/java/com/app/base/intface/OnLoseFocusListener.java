/*
 * Callback that receives the touch event tied to losing focus.
 */
package com.app.base.intface;

import android.view.MotionEvent;

public interface OnLoseFocusListener {
    void onLoseFocus(MotionEvent event);
}
