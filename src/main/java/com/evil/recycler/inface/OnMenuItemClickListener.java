/*
 * Callback for a tap on one button of a row's swipe menu. It identifies both the row and the
 * button.
 */
package com.evil.recycler.inface;

import android.view.View;

/**
 * Click on a swipe menu button: the item's data index and the button's index in the menu layout.
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(View view, int position, int menuPosition);
}
