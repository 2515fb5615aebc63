package com.app.base.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * T lets the caller receive the dialog's view already typed, without a cast.
 */
public interface FindView<T extends View> {
    /**
     * @param releaseView  泛型View
     * @param dialog   Dialog
     */
    void findView(T releaseView, Dialog dialog);
}
