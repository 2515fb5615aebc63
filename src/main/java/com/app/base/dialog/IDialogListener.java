/*
 * Click callback that receives the dialog, so an implementation can dismiss it or act on it.
 */
package com.app.base.dialog;

import android.content.DialogInterface;

public interface IDialogListener {

    void onClick(DialogInterface dialog);
}
