/*
 * Extends PopupWindow and hands its content and display options to a PopupController that every
 * constructor creates. The Builder collects PopupParams together with elevation, transitions, a
 * dismiss listener, an auto-dismiss delay and an inflate callback. create() builds a bare window,
 * applies all of these, runs the callback and then measures the content view. getWidth and
 * getHeight report that measured size, and showOnView uses it to turn a Position's gravity and
 * offsets into showAsDropDown offsets around an anchor. dismiss restores the background level
 * before it closes the controller and the window.
 */
package com.app.base.popup;

import android.content.Context;
import android.transition.Transition;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.app.base.AdapterUtils;
import com.app.tool.Tools;

public class CommonPopupWindow extends PopupWindow {

    /**
     * Every constructor assigns it, so no member sees it null. The size getters and showOnView
     * read its mPopupView.
     */
    final PopupController controller;

    public CommonPopupWindow(Context context) {
        super();
        controller = new PopupController(context, this);

    }

    public CommonPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new PopupController(context, this);

    }

    public CommonPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new PopupController(context, this);

    }

    public CommonPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        controller = new PopupController(context, this);

    }

    public CommonPopupWindow(View contentView) {
        super(contentView);
        controller = new PopupController(contentView.getContext(), this);

    }

    public CommonPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        controller = new PopupController(contentView.getContext(), this);

    }

    public CommonPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        controller = new PopupController(contentView.getContext(), this);

    }


    public static class Builder {
        private final PopupController.PopupParams params;

        private PopupWindow.OnDismissListener mOnDismissListener;
        /**
         * 自动关闭倒计时 毫秒为单位
         */
        private long autoDismissTime;

        private float mElevation;
        private Transition mEnterTransition;
        private Transition mExitTransition;
        private ViewInflater listener;

        public Builder(Context context) {
            params = new PopupController.PopupParams(context);
        }

        /**
         * The two setView overloads exclude each other. A layout id clears any view, and a view
         * resets the layout id to 0.
         */
        public Builder setView(int layoutResId) {
            params.mView = null;
            params.layoutResId = layoutResId;
            return this;
        }

        public Builder setView(View view) {
            params.mView = view;
            params.layoutResId = 0;
            return this;
        }
        public Builder setWidthAndHeight(int width, int height){
            params.mWidth = width;
            params.mHeight = height;
            return this;
        }

        /**
         * Uses a fixed size taken from AdapterUtils' screen width, not a layout constant.
         * matchHeight does the same with the screen height.
         */
        public Builder matchWidth() {
            params.mWidth = AdapterUtils.getScreenWidth();
            return this;
        }

        public Builder matchHeight() {
            params.mHeight = AdapterUtils.getScreenHeight();
            return this;
        }

        public Builder matchScreen() {
            matchWidth();
            matchHeight();
            return this;
        }

        /**
         * Turns on background dimming at the given level. dismiss() always resets the level to
         * 1.0.
         */
        public Builder setBackGroundLevel(float level) {
            params.isShowBg = true;
            params.bg_level = level;
            return this;
        }

        public Builder setOutsideTouchable(boolean outside) {
            params.isTouchable = outside;
            return this;
        }

        public Builder setAnimationStyle(int res) {
            params.isShowAnim = true;
            params.animationStyle = res;
            return this;
        }

        public CommonPopupWindow create() {
            // Only the context is passed to the window's constructor. Size, view, touch and
            // animation settings reach the window through params.apply on its controller.
            // Transitions are set only when given, so otherwise the platform defaults stay.
            final CommonPopupWindow popupWindow = new CommonPopupWindow(params.mContext);
            popupWindow.setElevation(mElevation);
            if (mEnterTransition != null) {
                popupWindow.setEnterTransition(mEnterTransition);
            }
            if (mExitTransition != null) {
                popupWindow.setExitTransition(mExitTransition);
            }
            params.apply(popupWindow.controller);
            // With a positive delay, such as setAutoDismiss(3000), a dismiss is posted on the
            // popup view for 3 s later. The wrapping dismiss listener removes that runnable, so an
            // earlier manual dismiss leaves no second dismiss pending, and then it calls the
            // user's listener. With zero or a negative value no timer is posted and the user's
            // listener, possibly null, is set directly.
            if (autoDismissTime > 0) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                };
                popupWindow.controller.mPopupView.postDelayed(runnable, autoDismissTime);
                popupWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindow.controller.mPopupView.removeCallbacks(runnable);
                        if (mOnDismissListener != null) {
                            mOnDismissListener.onDismiss();
                        }
                    }
                });
            } else {
                popupWindow.setOnDismissListener(mOnDismissListener);
            }
            // Runs after the controller is applied, so the content view exists. The measurement
            // that follows includes any changes the callback makes to the view.
            if (listener != null) {
                listener.initInflater(popupWindow, popupWindow.controller.mPopupView);
            }
            // 初始化后再测量宽高
            Tools.Views.measureWidthAndHeight(popupWindow.controller.mPopupView);
            return popupWindow;
        }


        /**
         * @param time milliseconds
         */
        public Builder setAutoDismiss(long time) {
            autoDismissTime = time;
            return this;
        }


        public Builder setElevation(float elevation) {
            this.mElevation = elevation;
            return this;
        }

        public Builder setEnterTransition(Transition enterTransition) {
            this.mEnterTransition = enterTransition;
            return this;
        }

        public Builder setExitTransition(Transition exitTransition) {
            this.mExitTransition = exitTransition;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setViewInflateListener(ViewInflater listener) {
            this.listener = listener;
            return this;
        }

    }


    public interface ViewInflater {
        void initInflater(PopupWindow window, View contentView);
    }


    public static CommonPopupWindow.Builder builder(Context context) {
        return new CommonPopupWindow.Builder(context);
    }

    /**
     * Overridden to return the content view's measured size instead of the width configured on the
     * window. This is 0 if the view has not been measured.
     */
    @Override
    public int getWidth() {
        return controller.mPopupView.getMeasuredWidth();
    }


    @Override
    public int getHeight() {
        return controller.mPopupView.getMeasuredHeight();
    }


    /**
     * Dimming is undone first. An exception from any step is printed and not thrown, and the steps
     * after it are skipped.
     */
    @Override
    public void dismiss() {
        try {
            controller.setBackGroundLevel(1.0f);
            controller.dismiss();
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getWindowMeasuredWidth() {
        return controller.mPopupView.getMeasuredWidth();
    }

    public int getWindowMeasuredHeight() {
        return controller.mPopupView.getMeasuredHeight();
    }


    /**
     * The monitor receives the Position and the measured popup size before any offset is read, so
     * it can change the gravity or offsets used below.
     */
    public void showOnView(View anchor, Position position) {
        // 先测量才有宽高
        if (position.monitor() != null) {
            position.monitor().monitor(position, getWindowMeasuredWidth(), getWindowMeasuredHeight());
        }
        // showAsDropDown offsets start at the anchor's bottom-left, and each case shifts them by
        // the popup and anchor sizes. For LEFT with a 100x60 popup, a 40 px tall anchor and zero
        // offsets, x = -100 and y = 0 - 30 - 20 = -50. This puts the popup's top 10 px above the
        // anchor's top, so both centres line up vertically.
        switch (position.gravity()) {
            case Position.LEFT: {
                showAsDropDown(anchor,
                        position.xOff() - getWindowMeasuredWidth(),   // 锚点左侧
                        position.yOff() - getWindowMeasuredHeight() / 2 - anchor.getMeasuredHeight() / 2, // 锚点居中
                        Gravity.LEFT);
                break;
            }
            case Position.RIGHT: {
                showAsDropDown(anchor,
                        position.xOff(),
                        position.yOff() - getWindowMeasuredHeight() / 2 - anchor.getMeasuredHeight() / 2,
                        Gravity.RIGHT);
                break;
            }
            // The x offset centres the popup horizontally on the anchor. A y offset of minus the
            // popup and anchor heights places the popup's bottom edge on the anchor's top edge.
            case Position.TOP: {
                showAsDropDown(anchor,
                        position.xOff() + anchor.getMeasuredWidth() / 2 - getWindowMeasuredWidth() / 2,
                        position.yOff() - getWindowMeasuredHeight() - anchor.getMeasuredHeight(),
                        Gravity.TOP);
                break;
            }
            case Position.CENTER: {
                showAsDropDown(anchor,
                        position.xOff() + anchor.getMeasuredWidth() / 2 - getWindowMeasuredWidth() / 2,
                        position.yOff() - getWindowMeasuredHeight() / 2 - anchor.getMeasuredHeight() / 2,
                        Gravity.CENTER);
                break;
            }
            case Position.LEFT_TOP: {
                showAsDropDown(anchor,
                        position.xOff() - getWindowMeasuredWidth(),
                        position.yOff() - getWindowMeasuredHeight() - anchor.getMeasuredHeight(),
                        Gravity.LEFT);
                break;
            }
            case Position.LEFT_BOTTOM: {
                showAsDropDown(anchor,
                        position.xOff() - getWindowMeasuredWidth(),
                        position.yOff(),
                        Gravity.LEFT);
                break;
            }
            case Position.RIGHT_TOP: {
                showAsDropDown(anchor,
                        position.xOff(),
                        position.yOff() - getWindowMeasuredHeight() - anchor.getMeasuredHeight(),
                        Gravity.RIGHT);
                break;
            }
            case Position.RIGHT_BOTTOM: {
                showAsDropDown(anchor,
                        position.xOff(),
                        position.yOff(),
                        Gravity.RIGHT);
                break;
            }
            case Position.TOP_LEFT: {
                showAsDropDown(anchor,
                        position.xOff(),
                        position.yOff() - getWindowMeasuredHeight() - anchor.getMeasuredHeight(),
                        Gravity.TOP);
                break;
            }
            // Adding the anchor width and subtracting the popup width lines up the right edges of
            // the popup and the anchor. BOTTOM_RIGHT uses the same x offset.
            case Position.TOP_RIGHT: {
                showAsDropDown(anchor,
                        position.xOff() + anchor.getMeasuredWidth() - getWindowMeasuredWidth(),
                        position.yOff() - getWindowMeasuredHeight() - anchor.getMeasuredHeight(),
                        Gravity.TOP);
                break;
            }
            case Position.BOTTOM_LEFT: {
                showAsDropDown(anchor,
                        position.xOff(),
                        position.yOff(),
                        Gravity.BOTTOM);
                break;
            }
            case Position.BOTTOM_RIGHT: {
                showAsDropDown(anchor,
                        position.xOff() + anchor.getMeasuredWidth() - getWindowMeasuredWidth(),
                        position.yOff(),
                        Gravity.BOTTOM);
                break;
            }

            // Used for BOTTOM and for any value not listed above. It places the popup below the
            // anchor, centred horizontally, shifted by the offsets.
            default: {
                showAsDropDown(anchor,
                        position.xOff() + anchor.getMeasuredWidth() / 2 - getWindowMeasuredWidth() / 2,
                        position.yOff(), Gravity.BOTTOM);
            }
        }
    }


}
