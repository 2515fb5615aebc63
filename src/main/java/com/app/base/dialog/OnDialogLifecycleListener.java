/*
 * Callback contract with one no-argument method per dialog lifecycle event.
 */
package com.app.base.dialog;

public interface OnDialogLifecycleListener {

    void onCreate();

    void onStart();

    void onShow();

    void onStop();

    void onHide();

    void onWindowAttached();

    void onWindowDetached();

    void onDismiss();

    void onCancel();

}
