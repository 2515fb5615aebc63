/*
 * Callback through which KeyboardHelper reports changes to whether the keyboard is shown and to
 * its height.
 */
package com.keyboard.monitor;

/**
 * Soft keyboard shown or hidden; {@code height} is the keyboard's height without the navigation bar.
 */
public interface OnKeyboardListener {
    void onKeyBoardEvent(boolean show, int height);
}
