/*
 * Default click listener that closes whichever dialog it is attached to through DismissUtils;
 * CommonAlertDialog gives one to every button set without a listener of its own.
 */
package com.app.base.dialog;

import android.content.DialogInterface;

import com.app.base.utils.DismissUtils;

/**
 * Button listener of the alert dialogs that closes the dialog; subclasses call super.onClick and
 * add their work.
 */
public class CommonDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DismissUtils.dismiss(dialog);
    }
}
