/*
 * Callback that receives a view and whether it now has focus.
 */
package com.app.base.intface;

import android.view.View;

public interface OnMonitorFocusListener {

    void onFocusChange(View v, boolean hasFocus);
}
