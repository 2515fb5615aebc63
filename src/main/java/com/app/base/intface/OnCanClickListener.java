/*
 * Contract that reports whether a click may be handled right now.
 */
package com.app.base.intface;

public interface OnCanClickListener {
    //是否可以点击
    boolean canClick();
}
