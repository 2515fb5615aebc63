/*
 * Both overloads end in the Dialog one, which dismisses only a dialog that is showing.
 */
package com.app.base.utils;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Dismisses a dialog without failing when it is null, not showing, or its window is gone.
 */
public class DismissUtils {

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already detached (its activity finished)
            }
        }
    }

    public static void dismiss(DialogInterface dialog) {
        if (dialog instanceof Dialog) {
            dismiss((Dialog) dialog);
        } else if (dialog != null) {
            // Any other DialogInterface is dismissed directly, with no showing check and no
            // exception handling.
            dialog.dismiss();
        }
    }
}
