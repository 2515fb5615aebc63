/*
 * Single-method callback that receives a Dialog, so a lambda can implement it.
 */
package com.app.base.dialog;

import android.app.Dialog;

@FunctionalInterface
public interface IFindViewCallback {
    void findView(Dialog dialog);
}
