/*
 * Configurable dialog: the Builder collects layout, placement, size, listeners and view callbacks,
 * and create applies them to a new CommonDialog in a fixed order. The content view is set first,
 * so the later findViewById calls can see the layout. Every platform callback the dialog overrides
 * is forwarded to the one OnDialogLifecycleListener after the super call. Cancel and dismiss are
 * wrapped so that the lifecycle listener hears them before the caller's own listener.
 */
package com.app.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing one layout, placed (gravity) and sized (match width / screen, or a fraction of the
 * screen) as its {@link Builder} says, reporting its lifecycle to an {@link OnDialogLifecycleListener}.
 */
public class CommonDialog extends Dialog {

    /**
     * Set by Builder.create before the dialog is shown; while it is null no lifecycle events go
     * out, which is why every override checks it.
     */
    private OnDialogLifecycleListener lifecycleListener;

    CommonDialog(Context context) {
        super(context);
        // Must run before any content is set, because the platform rejects window features
        // requested after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call comes first, so the listener sees a dialog that has finished its own
        // setup.
        if (lifecycleListener != null) lifecycleListener.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null) lifecycleListener.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleListener != null) lifecycleListener.onStop();
    }

    @Override
    public void hide() {
        super.hide();
        // Only hide is reported here; dismissal reaches the listener through the dismiss listener
        // set in create.
        if (lifecycleListener != null) lifecycleListener.onHide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycleListener != null) lifecycleListener.onWindowAttached();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifecycleListener != null) lifecycleListener.onWindowDetached();
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 until setContentView is called; create passes it to setContentView unchanged, so
         * it must be set before create.
         */
        private int layoutRes;
        /**
         * Defaults to CENTER; for example, Gravity.BOTTOM places the window at the bottom edge of
         * the screen.
         */
        private int gravity = Gravity.CENTER;
        private boolean matchWidth;
        private boolean matchScreen;
        /**
         * A value of 0 or less means unset; a positive fraction overrides matchWidth and
         * matchScreen in layoutWindow, and the same holds for heightPercent.
         */
        private float widthPercent;
        private float heightPercent;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private OnDialogLifecycleListener lifecycleListener;
        /**
         * Whole-dialog callbacks; they run after all the per-id callbacks.
         */
        private final List<IFindViewCallback> findCallbacks = new ArrayList<>();
        /**
         * findIds and findViews are parallel lists: entry i of one pairs with entry i of the
         * other.
         */
        private final List<Integer> findIds = new ArrayList<>();
        private final List<FindView<? extends View>> findViews = new ArrayList<>();
        /**
         * Ids whose click dismisses the dialog; their listeners are set before the find callbacks
         * run, so a find callback can replace one.
         */
        private final List<Integer> dismissIds = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder matchWidth() {
            this.matchWidth = true;
            return this;
        }

        public Builder matchScreen() {
            this.matchScreen = true;
            return this;
        }

        /** Window width as a fraction of the screen width. */
        public Builder percentWidth(float percent) {
            this.widthPercent = percent;
            return this;
        }

        /** Window height as a fraction of the screen height. */
        public Builder percentHeight(float percent) {
            this.heightPercent = percent;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnLifecycleListener(OnDialogLifecycleListener listener) {
            this.lifecycleListener = listener;
            return this;
        }

        /** Called with the created dialog, to look up and bind its views. */
        public Builder findViewById(IFindViewCallback callback) {
            findCallbacks.add(callback);
            return this;
        }

        /** Called with the view of that id and the created dialog. */
        public <T extends View> Builder findView(int id, FindView<T> findView) {
            // Both lists grow together, so the index pairing in create stays aligned.
            findIds.add(id);
            findViews.add(findView);
            return this;
        }

        /** A click on the view of that id closes the dialog. */
        public Builder clickDismiss(int id) {
            dismissIds.add(id);
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            // Attached first, so the onCreate and onStart that showing triggers already reach the
            // listener.
            dialog.lifecycleListener = lifecycleListener;
            dialog.setContentView(layoutRes);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The dialog holds only one cancel listener, so this lambda serves both the lifecycle
            // listener and the caller's listener.
            dialog.setOnCancelListener(d -> {
                if (lifecycleListener != null) lifecycleListener.onCancel();
                if (cancelListener != null) cancelListener.onCancel(d);
            });
            // Same pattern for dismiss; a platform cancel also dismisses, so a cancelled dialog
            // reports both onCancel and onDismiss.
            dialog.setOnDismissListener(d -> {
                if (lifecycleListener != null) lifecycleListener.onDismiss();
                if (dismissListener != null) dismissListener.onDismiss(d);
            });
            // The Builder takes no caller listener for show, so only the lifecycle listener hears
            // it.
            dialog.setOnShowListener(d -> {
                if (lifecycleListener != null) lifecycleListener.onShow();
            });
            // Sizes the window before any view callback runs.
            layoutWindow(dialog.getWindow());
            for (int id : dismissIds) {
                View view = dialog.findViewById(id);
                // Ids missing from the layout are skipped without error.
                if (view != null) view.setOnClickListener(v -> dialog.dismiss());
            }
            // Pairs entries by index; unlike the dismissIds loop, a missing id passes null to the
            // callback.
            for (int i = 0; i < findIds.size(); i++) {
                ((FindView) findViews.get(i)).findView(dialog.findViewById(findIds.get(i)), dialog);
            }
            // Run last, so these callbacks can replace the click listeners and per-id bindings set
            // above.
            for (IFindViewCallback callback : findCallbacks) {
                callback.findView(dialog);
            }
            return dialog;
        }

        public CommonDialog show() {
            CommonDialog dialog = create();
            // Showing triggers onCreate and then onStart, so the lifecycle listener hears both
            // here.
            dialog.show();
            return dialog;
        }

        private void layoutWindow(Window window) {
            if (window == null) return;
            // A transparent background lets the layout's own shape and corners show, and zero
            // decor padding removes the platform inset so MATCH_PARENT fills the full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(gravity);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Precedence runs wrap content, then the match flags, then positive fractions, which
            // win: matchScreen with percentHeight 0.5 on a 2000-pixel-high screen gives full width
            // and a height of 1000 pixels.
            if (matchWidth || matchScreen) width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (matchScreen) height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (widthPercent > 0) width = (int) (metrics.widthPixels * widthPercent);
            if (heightPercent > 0) height = (int) (metrics.heightPixels * heightPercent);
            // The attributes are read, changed and written back, so the gravity set above is kept.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }
}
