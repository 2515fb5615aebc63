/*
 * Callbacks that RxView.DoubleClick calls for a tap, a double tap and a long press.
 */
package com.app.lib.rxview;

import android.view.View;

public interface OnDoubleClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);

    void onLongClick(View view);
}
