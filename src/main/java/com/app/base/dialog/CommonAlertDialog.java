/*
 * Static factory plus a Builder over AlertDialog.Builder that maps left, middle and right to the
 * platform's negative, neutral and positive buttons. The text-only overloads attach a
 * CommonDialogListener, so those buttons just close the dialog. create returns the dialog without
 * showing it, while show also displays it.
 */
package com.app.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert with a title, a message and up to three buttons (left, middle, right). A button without a
 * listener just closes the dialog.
 */
public class CommonAlertDialog {

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setLeftButton(CharSequence text) {
            // A fresh CommonDialogListener is made for each button; it only dismisses the dialog.
            return setLeftButton(text, new CommonDialogListener());
        }

        public Builder setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Left is the platform's negative button, so its clicks arrive with which equal to
            // DialogInterface.BUTTON_NEGATIVE.
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setMiddleButton(CharSequence text) {
            return setMiddleButton(text, new CommonDialogListener());
        }

        public Builder setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Middle is the neutral button, so which arrives as DialogInterface.BUTTON_NEUTRAL.
            builder.setNeutralButton(text, listener);
            return this;
        }

        public Builder setRightButton(CharSequence text) {
            return setRightButton(text, new CommonDialogListener());
        }

        public Builder setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Right is the positive button, so which arrives as DialogInterface.BUTTON_POSITIVE.
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }

        /**
         * Creates and shows in one call; use create when the dialog needs more setup before it is
         * shown.
         */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
