/*
 * PopupParams collects the settings, and its apply pushes them into a PopupController that wraps
 * the PopupWindow. The order is content first, then size, touch handling, dimming and animation.
 * The controller keeps the content view for lookups and remembers a view that was passed in, so
 * dismiss can detach it from its parent. Dimming changes the owning activity's window alpha, and
 * dismiss here does not restore it.
 */
package com.app.base.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Sets up a CommonPopupWindow from its {@link PopupParams}: its content (a layout or a view), size,
 * animation, outside touch, and the dimming of the activity behind it.
 */
class PopupController {

    final Context mContext;
    private final PopupWindow mPopupWindow;
    /** The popup's content view. */
    View mPopupView;
    /** The content view when it was given rather than inflated. */
    private View mView;

    PopupController(Context context, PopupWindow popupWindow) {
        this.mContext = context;
        this.mPopupWindow = popupWindow;
    }

    private void setView(int layoutResId) {
        mView = null;
        // Inflating with a null parent leaves the root's layout params unused, so the popup's own
        // width and height settings decide its size. mView is cleared so dismiss never detaches an
        // inflated view.
        mPopupView = LayoutInflater.from(mContext).inflate(layoutResId, null);
        mPopupWindow.setContentView(mPopupView);
    }

    private void setView(View view) {
        mView = view;
        mPopupView = view;
        mPopupWindow.setContentView(mPopupView);
    }

    /** 0 for either value means wrap content. */
    private void setWidthAndHeight(int width, int height) {
        // A single zero makes both dimensions wrap content: 300 by 0 becomes wrap by wrap, not 300
        // wide.
        if (width == 0 || height == 0) {
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            mPopupWindow.setWidth(width);
            mPopupWindow.setHeight(height);
        }
    }

    /** Dims the activity behind the popup: 1 is not dimmed, 0 is black. */
    void setBackGroundLevel(float level) {
        // Only an Activity context has a window to dim; with any other context this does nothing.
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = level;
            window.setAttributes(params);
        }
    }

    private void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    private void setOutsideTouchable(boolean touchable) {
        // a background is needed for outside touches to reach the popup
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(touchable);
        // Focusable follows the outside-touchable flag. With true, the popup takes focus and key
        // input, and an outside touch reaches it. With false, it does neither.
        mPopupWindow.setFocusable(touchable);
    }

    /** Takes a given content view back out of its parent, so it can be shown again later. */
    void dismiss() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    static class PopupParams {
        final Context mContext;
        int layoutResId;
        View mView;
        int mWidth;
        int mHeight;
        boolean isShowBg;
        boolean isShowAnim;
        float bg_level;
        int animationStyle;
        /**
         * Outside touches are on unless a caller turns them off.
         */
        boolean isTouchable = true;

        PopupParams(Context context) {
            this.mContext = context;
        }

        void apply(PopupController controller) {
            // A given view wins over a layout id. With neither, apply throws before changing any
            // window setting.
            if (mView != null) {
                controller.setView(mView);
            } else if (layoutResId != 0) {
                controller.setView(layoutResId);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }
            controller.setWidthAndHeight(mWidth, mHeight);
            controller.setOutsideTouchable(isTouchable);
            // Dimming and animation are applied only when their flags are set, so bg_level and
            // animationStyle are ignored otherwise.
            if (isShowBg) {
                controller.setBackGroundLevel(bg_level);
            }
            if (isShowAnim) {
                controller.setAnimationStyle(animationStyle);
            }
        }
    }
}
