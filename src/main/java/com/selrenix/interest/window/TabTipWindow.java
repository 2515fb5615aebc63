/*
 * A full-screen tip popup that fades in and then bounces a down-arrow image. Tapping the
 * acknowledge text turns the tip off through AppSwitch and dismisses the window. setMarginHeight,
 * chained before show, sets the top margin of the content layout. show starts a one-second fade-in
 * of the whole view. When it ends, animation runs four 250ms moves of the arrow, each started from
 * the previous one's end callback, moving up, down, up and down.
 */
package com.selrenix.interest.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.config.AppSwitch;
import com.app.base.popup.CommonPopupWindow;
import com.app.lib.impl.AnimationListenerImpl;
import com.app.tool.Tools;
import com.selrenix.interest.R;

public class TabTipWindow {
    private final ImageView ivDown;
    private final View rootView;
    private final View fLayout;
    private final TextView tvKnow;
    private final CommonPopupWindow popupWindow;
    /**
     * Top margin applied to fLayout, stored after the status bar height is subtracted.
     */
    private int marginHeight = 0;

    public TabTipWindow(Context context) {

        rootView = LayoutInflater.from(context).inflate(R.layout.window_interest_tab_tip, null);
        ivDown = rootView.findViewById(R.id.iv_down);
        fLayout = rootView.findViewById(R.id.f_layout);
        tvKnow = rootView.findViewById(R.id.tv_know);

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSwitch.offInterestTabTip();
                TabTipWindow.this.popupWindow.dismiss();
            }
        });
        popupWindow = CommonPopupWindow.builder(context)
                .setView(rootView)
                .matchScreen()
                .create();
    }

    public TabTipWindow setMarginHeight(int marginHeight) {
        // The caller's offset is reduced by the status bar height. Passing 400 with an 80px status
        // bar gives a top margin of 320.
        this.marginHeight = marginHeight - Tools.Bar.getStatusBarHeight(fLayout.getContext());
        ((ViewGroup.MarginLayoutParams) fLayout.getLayoutParams()).topMargin = this.marginHeight;
        return this;
    }

    public void show(View view) {
        // Since the window matches the screen, it is shown as a drop-down from the given view, and
        // the fade below starts at once.
        popupWindow.showAsDropDown(view);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0f);
        alphaAnimation.setDuration(1000L);
        // The arrow bounce begins only when the one-second fade-in finishes.
        alphaAnimation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animation();
            }
        });
        rootView.startAnimation(alphaAnimation);
    }

    /**
     * Each move starts in the end callback of the one before, so the four run back to back for one
     * second in total. Offsets are fractions of the arrow's own height: 0 to -1 lifts it by its
     * full height, and -1 to 0 brings it back.
     */
    private void animation() {
        setAnimation(0.0F, -1.0f, 250L, new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimation(-1.0F, 0.0f, 250L, new AnimationListenerImpl() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setAnimation(0.0F, -1.0f, 250L, new AnimationListenerImpl() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setAnimation(-1.0F, 0.0F, 250L, null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Moves ivDown vertically from fromY to toY, measured in multiples of its own height, at
     * constant speed with no horizontal motion.
     */
    private void setAnimation(float fromY, float toY, long duration, Animation.AnimationListener listener) {
        TranslateAnimation inAnim;
        inAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY);
        inAnim.setDuration(duration);
        inAnim.setInterpolator(new LinearInterpolator());
        // A null listener, as the last step passes, ends the chain.
        inAnim.setAnimationListener(listener);
        ivDown.startAnimation(inAnim);
    }
}
