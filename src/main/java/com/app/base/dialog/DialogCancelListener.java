/*
 * IDialogListener that just dismisses the dialog it is given.
 */
package com.app.base.dialog;

import android.content.DialogInterface;

public class DialogCancelListener implements IDialogListener {

    @Override
    public void onClick(DialogInterface dialog) {
        dialog.dismiss();
    }
}
