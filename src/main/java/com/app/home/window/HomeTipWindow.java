/*
 * Shows a full-screen popup tip over the home screen that hides a ViewPager while the tip is up
 * and restores it on dismiss. The constructor inflates the tip layout, binds a MainPagerHolder to
 * it and builds the popup. setData fills that holder, and setMarginHeight lines the tip's views up
 * with a given height. show fades the tip in, then bounces a down arrow twice; tapping the confirm
 * text saves false under "HomeTip" and dismisses the popup.
 */
package com.app.home.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.base.AdapterUtils;
import com.app.base.popup.CommonPopupWindow;
import com.app.home.adapter.MainPagerAdapter;
import com.app.lib.impl.AnimationListenerImpl;
import com.app.tool.Tools;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.home.R;

import java.util.List;

/**
 * 主页的提示
 */
public class HomeTipWindow {

    private CommonPopupWindow popupWindow;

    private View rootView;
    private ImageView ivDown;
    private TextView tvKnow;
    private TextView tvTitle;
    private View fLayout;

    /**
     * Top margin of fLayout in pixels, set by setMarginHeight; ivDown and tvTitle are placed fixed
     * distances above it.
     */
    private int marginHeight;
    private MainPagerAdapter.MainPagerHolder mainPagerHolder;


    public HomeTipWindow(Context context) {
        marginHeight = 0;
        rootView = LayoutInflater.from(context).inflate(R.layout.window_home_tip, null);
        tvTitle = rootView.findViewById(R.id.tv_title);
        ivDown = rootView.findViewById(R.id.iv_down);
        fLayout = rootView.findViewById(R.id.f_layout);
        tvKnow = rootView.findViewById(R.id.tv_know);
        // The holder is built on the tip's own root view, so the module list given to setData is
        // laid out inside the tip.
        mainPagerHolder = new MainPagerAdapter.MainPagerHolder(rootView);
        mainPagerHolder.findViewById(rootView);

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.Sp.save("HomeTip", false);
                // popupWindow is assigned after this listener is set, but it is only read on
                // click, once the constructor has finished.
                popupWindow.dismiss();
            }
        });

        popupWindow = CommonPopupWindow.builder(context)
                .setView(rootView)
                .setOutsideTouchable(false)
                .matchScreen()
                .create();
    }

    public void setData(List<ModuleBean> list) {
        mainPagerHolder.initData(list, 0);
    }

    public void setMarginHeight(int mainHeight) {
        // For example, a mainHeight of 600 px with a 60 px status bar and 2 dp equal to 6 px gives
        // 546.
        marginHeight = mainHeight - Tools.Bar.getStatusBarHeight(fLayout.getContext()) + AdapterUtils.dp2px(2);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fLayout.getLayoutParams();
        marginLayoutParams.topMargin = marginHeight;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) ivDown.getLayoutParams();
        // Places the arrow 18 dp above fLayout's top; at the density above, 546 minus 54 px is
        // 492.
        marginLayoutParams.topMargin = marginHeight - AdapterUtils.dp2px(18);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams();
        // The title sits 69 dp above fLayout, so 546 minus 207 px gives 339.
        marginLayoutParams.topMargin = marginHeight - AdapterUtils.dp2px(69);
    }

    public void show(View parent, final ViewPager viewPager) {
        popupWindow.showAsDropDown(parent);
        // The pager stays invisible while the tip shows, and the dismiss listener below restores
        // visibility and full alpha.
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.setAnimation(Tools.Animations.hideAlpha(500));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setAlpha(1.0f);
            }
        });

        // The tip fades in over 1000 ms, and the arrow bounce starts only when that fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);

        alphaAnimation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animation();
            }
        });
        rootView.startAnimation(alphaAnimation);
    }

    /**
     * Chains four 250 ms moves of ivDown (down, up, down, up), each started from the previous
     * one's end callback, so the bounce takes 1000 ms and leaves the arrow at rest; the last step
     * passes a null listener, which ends the chain.
     */
    private void animation() {
        setAnimation(0, 1, 250, new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimation(1, 0, 250, new AnimationListenerImpl() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setAnimation(0, 1, 250, new AnimationListenerImpl() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setAnimation(1, 0, 250, null);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * fromY and toY are fractions of ivDown's own height, so 0 to 1 moves it down by exactly that
     * height at constant speed.
     */
    private void setAnimation(float fromY, float toY, long duration, Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(listener);
        ivDown.startAnimation(translateAnimation);
    }
}
