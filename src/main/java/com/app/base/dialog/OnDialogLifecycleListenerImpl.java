/*
 * Gives every OnDialogLifecycleListener method an empty body, so a subclass overrides only the
 * events it cares about. A plain instance ignores all nine callbacks.
 */
package com.app.base.dialog;

public class OnDialogLifecycleListenerImpl implements OnDialogLifecycleListener {

    @Override
    public void onCancel() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onWindowAttached() {

    }

    @Override
    public void onWindowDetached() {

    }

}
