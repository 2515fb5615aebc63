/*
 * A popup that drops down from an anchor view and offers three radio options. The first reports
 * code 0, the second code 1 and the third code 2, each with a display title. The constructor
 * inflates the layout and sizes the window to cover the screen from the anchor's top edge down to
 * the navigation bar. It then checks the option saved in AppSwitch. dismissListener and
 * onChangeListener return this so they can be chained. showOnViewDown opens the window, slides the
 * option container down and fades in a translucent black background. Any selection reports to the
 * listener and closes the window.
 */
package com.selrenix.interest.window;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.base.AdapterUtils;
import com.app.base.config.AppSwitch;
import com.app.base.popup.CommonPopupWindow;
import com.app.tool.Tools;
import com.selrenix.interest.R;
import com.evil.rlayout.RoundLinearLayout;

public class InterestFollowWindow {
    private final View rootView;
    private final RadioButton checkAll;
    private final RadioButton checkUser;
    private final RadioButton checkTags;
    private final RadioGroup radioGroup;
    private final CommonPopupWindow popupWindow;
    private final RoundLinearLayout layoutContainer;

    public InterestFollowWindow(Context context, View view) {
        rootView = LayoutInflater.from(context).inflate(R.layout.window_popup_follow, null);
        checkAll = rootView.findViewById(R.id.check_all);
        checkUser = rootView.findViewById(R.id.check_user);
        checkTags = rootView.findViewById(R.id.check_tags);
        radioGroup = rootView.findViewById(R.id.radio_group);
        layoutContainer = rootView.findViewById(R.id.layout_container);

        // The height runs from the anchor's on-screen Y to the bottom, minus the navigation bar.
        // On a 2340px screen with top 300 and a 130px bar, it is 2340 - 300 - 130 = 1910.
        int top = Tools.Views.getLocationYInScreen(view);
        int bottom = AdapterUtils.getScreenHeight() - top - AdapterUtils.getNavigationBarHeight();
        popupWindow = CommonPopupWindow.builder(context)
                .setView(rootView)
                .matchWidth()
                .setWidthAndHeight(AdapterUtils.getScreenWidth(), bottom)
                .setAnimationStyle(R.style.window_anim_style)
                .create();

        // Tapping the dimmed root area closes the window.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The initial check happens before any change listener can be attached, so it is never
        // reported. A value other than 0, 1 or 2 leaves all three options unchecked.
        int position = AppSwitch.interestFollow();
        switch (position) {
            case 0:
                checkAll.setChecked(true);
                break;
            case 1:
                checkUser.setChecked(true);
                break;
            case 2:
                checkTags.setChecked(true);
                break;
        }
    }

    public InterestFollowWindow dismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
        return this;
    }

    /**
     * The listener passed in is checked for null inside the callback, so null is accepted. In that
     * case a selection only closes the window.
     */
    public InterestFollowWindow onChangeListener(OnCheckChangeListener listener) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    if (checkedId == R.id.check_all) {
                        listener.onCheckChange("关注", 0);
                    } else if (checkedId == R.id.check_user) {
                        listener.onCheckChange("关注的人", 1);
                    } else if (checkedId == R.id.check_tags) {
                        listener.onCheckChange("关注的标签", 2);
                    }
                }
                // Runs on every check change, whether or not the listener is set and whatever the
                // id.
                popupWindow.dismiss();
            }
        });
        return this;
    }

    public void showOnViewDown(View view) {
        popupWindow.showAsDropDown(view, 0, 0, 0);
        // Y goes from -1 to 0 of the container's own height, so it slides down into place from
        // directly above while the window opens.
        TranslateAnimation inAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        inAnim.setDuration(250);
        layoutContainer.startAnimation(inAnim);

        // The background alpha animates from 0 to 0x66 (102 of 255, about 40% black) over the same
        // 250ms as the slide.
        ValueAnimator colorAnim = ValueAnimator.ofInt(0, 0x66);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                rootView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        colorAnim.setDuration(250L).start();
    }

    /**
     * Receives the title and code (0, 1 or 2) of the newly checked option.
     */
    public interface OnCheckChangeListener {
        /**
         * 状态变化
         *
         * @param title 当前的标题
         * @param code  当前的状态码
         */
        public void onCheckChange(String title, int code);
    }
}
