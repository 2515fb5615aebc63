/*
 * Thin wrapper over AlertDialog.Builder: each setter forwards to the held builder and returns this
 * for chaining, and show builds and shows in one step. The context is kept only for the sized
 * show, which reads the screen metrics after the dialog is shown.
 */
package com.app.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * Builds and shows a system alert dialog: title, message or a list of items, and two buttons.
 */
public class AlertDialogBuilder {

    /**
     * Needed after construction by show(float, float) to read the display metrics.
     */
    private final Context context;
    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }

    /**
     * Shows the dialog with its window sized to these fractions of the screen's width and height.
     */
    public AlertDialog show(float widthPercent, float heightPercent) {
        // Sized only after show, since AlertDialog sets its window layout while showing and would
        // override a size set earlier.
        AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        // getWindow may return null, in which case the dialog keeps its default size.
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Fractions of the full display: 0.8 on a 1080-pixel-wide screen gives 864 pixels; a
            // fraction above 1 makes the window larger than the screen.
            window.setLayout((int) (metrics.widthPixels * widthPercent), (int) (metrics.heightPixels * heightPercent));
        }
        return dialog;
    }
}
