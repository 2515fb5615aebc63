/*
 * Bottom sheet dialog that runs one custom listener just before each dismissal and keeps
 * exceptions thrown during dismissal from reaching the caller.
 */
package com.selrenix.interest.video;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class MyBottomSheetDialog extends BottomSheetDialog {
    /**
     * A different type from DialogInterface.OnDismissListener, so setOnDismissListener below
     * overloads the platform setter instead of replacing it.
     */
    private OnDismissListener mOnDismissListener;

    public MyBottomSheetDialog(Context context) {
        super(context);
    }

    public MyBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MyBottomSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // If the listener throws, super.dismiss() is skipped and the exception is only printed.
        // The listener runs on every call, even when the sheet is not showing.
        try {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener is not called here: cancelling ends in dismiss(), which calls it once. An
     * exception from super.cancel() reaches the caller.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    public OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
