/*
 * Called when a dialog button is tapped, with the dialog that holds it.
 */
package com.app.dialoglib;

import android.app.Dialog;

public interface OnDialogButtonClickListener {
    void onClick(Dialog dialog);
}
