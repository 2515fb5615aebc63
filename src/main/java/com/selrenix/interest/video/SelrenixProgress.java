/*
 * Wraps a horizontal ProgressDialog that is created by Builder and shown as soon as it is built.
 * Builder collects text, limits and an optional SelrenixListener, and create() and show() both
 * pass it to the private constructor. The constructor copies the values and calls init(), which
 * applies them, adds the buttons and shows the dialog at 92% of screen width. Later calls change
 * progress, message or max on the same dialog, and the Safe variants post that work through
 * Tools.Handlers instead of doing it directly.
 */
package com.selrenix.interest.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.base.AdapterUtils;
import com.app.base.utils.DismissUtils;
import com.app.tool.Tools;
import com.selrenix.interest.video.view.VideoProgressDialog;
import com.skin.libs.SkinManager;

public class SelrenixProgress {
    private final boolean cancelable;

    private final String cancelMessage;
    private final String message;

    /**
     * progress and max are read only by init(); setProgress and setMax change the dialog directly
     * and leave these fields unchanged.
     */
    private final int progress;
    private final int max;
    private final String sureMessage;
    private final String title;
    private final SelrenixListener mSelrenixListener;
    private final ProgressDialog mProgressDialog;


    private SelrenixProgress(Builder builder) {
        this.mProgressDialog = builder.progresssDialog;

        this.message = builder.message;
        this.title = builder.title;
        this.cancelable = builder.cancelable;
        this.progress = builder.progress;
        this.max = builder.max;
        this.cancelMessage = builder.cancelMessage;
        this.sureMessage = builder.sureMessage;
        this.mSelrenixListener = builder.mSelrenixListener;


        // init() calls show(). A SelrenixProgress therefore never exists in a hidden state before its
        // first use.
        init();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public void setMessage(String message) {
        this.mProgressDialog.setMessage(message);
    }

    public void show() {
        mProgressDialog.show();
        // The width is set after show() so it replaces the size the window got when shown; a
        // screen width of 1080 gives (int) 993.6 = 993, and the height wraps content.
        mProgressDialog.getWindow().setLayout((int) (AdapterUtils.getScreenWidth() * 0.92f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showSafe() {
        Tools.Handlers.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike show(), this posted call does not set the window
                                    // width again.
                                    mProgressDialog.show();
                                }
                            }
        );
    }

    public void dismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void dismissSafe() {
        if (mProgressDialog != null) {
            // The dismissal runs later as a posted task, not before this method returns.
            Tools.Handlers.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            });

        }
    }

    public boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    public void setProgress(int progress) {
        // Updates are dropped while the dialog is hidden, so progress sent after a dismissal is
        // ignored.
        if (isShowing() == false) {
            return;
        }
        mProgressDialog.setProgress(progress);
    }

    public void setProgress(float progress) {
        if (isShowing() == false) {
            return;
        }
        // Takes a fraction: 0.456 times 100 is 45.6, which the cast cuts to 45; this scale fits
        // the default max of 100.
        mProgressDialog.setProgress((int) (progress * 100));
    }



    public void setProgressSafe(float progress) {
        // The showing state is checked on the caller's side before posting, not when the posted
        // update runs.
        if (isShowing() == false) {
            return;
        }
        Tools.Handlers.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setProgress((int) (progress * 100));
            }
        });
    }

    public void setProgressSafe(int progress) {
        if (isShowing() == false) {
            return;
        }
        Tools.Handlers.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setProgress(progress);
            }
        });
    }

    /**
     * Changes only the dialog; the max field keeps the builder's value.
     */
    public void setMax(int max) {
        mProgressDialog.setMax(max);
    }

    private void init() {
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(title);
        // With the default of false, neither the back key nor a touch outside closes the dialog,
        // so only the buttons or the dismiss methods close it.
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(cancelable);
        mProgressDialog.setMax(max);
        mProgressDialog.setProgress(progress);
        mProgressDialog.setMessage(message);

        // Builder gives cancelMessage a non-empty default label, so the negative button appears
        // unless a caller sets it to null or empty.
        if(TextUtils.isEmpty(cancelMessage) == false){
            mProgressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelMessage, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed first, and the listener is told afterwards.
                            DismissUtils.dismiss(dialog);
                            if(mSelrenixListener != null){
                                mSelrenixListener.onCancel();
                            }
                        }
                    }
            );
        }

        // sureMessage has no default, so this neutral button appears only when the builder sets a
        // label.
        if(TextUtils.isEmpty(sureMessage) == false){
            mProgressDialog.setButton(AlertDialog.BUTTON_NEUTRAL, sureMessage, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DismissUtils.dismiss(dialog);
                            if (mSelrenixListener != null) {
                                mSelrenixListener.onSure();
                            }
                        }
                    }
            );
        }
        // Showing here is why a new SelrenixProgress is visible at once; the width line matches
        // show().
        mProgressDialog.show();
        mProgressDialog.getWindow().setLayout((int) (AdapterUtils.getScreenWidth() * 0.92f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    /**
     * Defaults: not cancelable, max 100, progress 0, a preset title and cancel label, no message,
     * no sure button and no listener.
     */
    public final static class Builder {
        private boolean cancelable = false;
        private String cancelMessage = "取消";

        private String message;
        private int progress = 0;


        private final ProgressDialog progresssDialog;
        private int max = 100;
        private String title = "数字尾巴";
        private SelrenixListener mSelrenixListener;
        private String sureMessage;

        private Builder(Context context) {

            // When a skin is active, the platform Material no-action-bar dialog theme is used;
            // otherwise 0 lets the dialog take the context's default dialog theme.
            progresssDialog = new VideoProgressDialog(context, SkinManager.getInstance().isHasSkin() ? android.R.style.Theme_Material_Dialog_NoActionBar : 0);
        }

        /**
         * create() and show() behave the same: each builds a new SelrenixProgress, which shows
         * this builder's one dialog instance.
         */
        public SelrenixProgress create() {
            return new SelrenixProgress(this);
        }

        public SelrenixProgress show(){
            return new SelrenixProgress(this);
        }

        public Builder cancelMessage(String cancelMessage) {
            this.cancelMessage = cancelMessage;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }



        public Builder listener(SelrenixListener params) {
            this.mSelrenixListener = params;
            return this;
        }




        public Builder max(int max) {
            this.max = max;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder progress(int progress) {
            this.progress = progress;
            return this;
        }


        public Builder sureMessage(String sureMessage) {
            this.sureMessage = sureMessage;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
    }


}
