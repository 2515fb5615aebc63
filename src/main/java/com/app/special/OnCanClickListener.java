package com.app.special;

/**
 * Asked by ClickButton on a click it allows; the answer is whether the button stays clickable.
 * The same contract as com.app.base.intface.OnCanClickListener, under the name callers import.
 */
public interface OnCanClickListener extends com.app.base.intface.OnCanClickListener {
}
