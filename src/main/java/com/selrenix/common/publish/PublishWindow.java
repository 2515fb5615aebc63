/*
 * Shows a full-screen publish menu in a popup and sends each option to its screen. The constructor
 * inflates the layout, wraps it in a CommonPopupWindow and wires debounced clicks. show() fades
 * the root in and slides the four option rows up one at a time on 50 ms ticks. dismiss() plays the
 * same rows out in reverse order before it closes the popup, and the isShowingExitAnimation flag,
 * reset by show(), keeps repeated dismiss() calls from stacking exit sequences. Status and
 * navigation bars turn dark while the menu is up, and tintActivityActionBar() restores them on
 * each way out.
 */
package com.selrenix.common.publish;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.popup.CommonPopupWindow;
import com.app.base.utils.LoginUtils;
import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.gyf.immersionbar.ImmersionBar;
import com.skin.libs.SkinManager;

import java.util.concurrent.TimeUnit;

public class PublishWindow implements View.OnClickListener {
    private ViewHolder viewHolder;
    private CommonPopupWindow commonPopupWindow;

    public PublishWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_publish, null);
        viewHolder = new ViewHolder(view);
        commonPopupWindow = CommonPopupWindow.builder(context)
                .setView(view)
                .matchScreen()
                .create();

        // Each option runs in the same order: navigate, restore the bar colours, then close the
        // popup at once through CommonPopupWindow.dismiss(). This skips the staggered exit
        // animation that this class's own dismiss() plays.
        RxView.debounceClick(viewHolder.tvDraft)
                .subscribe(o -> {
                    ARouter.getInstance().build("/center/DraftsActivity").navigation();
                    tintActivityActionBar();
                    commonPopupWindow.dismiss();
                });
        RxView.debounceClick(viewHolder.mLDynamic)
                .subscribe(o -> {
                    ARouter.getInstance().build("/interest/InterestPublishActivity").navigation();
                    tintActivityActionBar();
                    commonPopupWindow.dismiss();
                });
        RxView.debounceClick(viewHolder.mLArticle)
                .subscribe(o -> {
                    ARouter.getInstance().build("/article/ArticleEditActivity").navigation();
                    tintActivityActionBar();
                    commonPopupWindow.dismiss();
                });
        RxView.debounceClick(viewHolder.mLWallpaper)
                .subscribe(o -> {
                    ARouter.getInstance().build("/whaleimage/EditPictureActivity").navigation();
                    tintActivityActionBar();
                    commonPopupWindow.dismiss();
                });
        RxView.debounceClick(viewHolder.mLIdle)
                .subscribe(o -> {
                    ARouter.getInstance().build("/idle/PublishDetailsActivity").navigation();
                    tintActivityActionBar();
                    commonPopupWindow.dismiss();
                });
        // The video option goes ahead only when LoginUtils.ifGoLogin() returns true. Otherwise the
        // popup stays open and the bars keep the dark menu colours.
        RxView.debounceClick(viewHolder.mVideo)
                .subscribe(o -> {
                    if(LoginUtils.ifGoLogin()) {
                        ARouter.getInstance().build("/video/PublishVideoActivity").navigation();
                        tintActivityActionBar();
                        commonPopupWindow.dismiss();
                    }
                });
        // The video entry is visible only for a logged-in user whose info reports isVideoGroup().
        // isHasLogin() is checked first, so getMyUserInfo() is not reached when logged out.
        Tools.Views.showView(viewHolder.mVideo, LoginUtils.isHasLogin()
                && LoginUtils.getInstance().getMyUserInfo().isVideoGroup());
        // Taps on the backdrop close the menu through onClick, which runs the animated dismiss().
        viewHolder.rootView.setOnClickListener(this);
        // The field is declared further down; it starts false so the first dismiss() call is not
        // swallowed.
        isShowingExitAnimation = false;
    }

    /**
     * Entry animation for one option row: over 250 ms it slides up from half the parent's height
     * below its place while fading from 0 to 1. For example, in a 1000 px tall parent the row
     * starts 500 px lower.
     */
    private static void startAnim(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
               TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0.5f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F); //0，1代表透明度

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250);//动画时间毫秒数

        view.startAnimation(animationSet);
        // show() sets each row's view alpha to 0 before its tick. View alpha multiplies with the
        // animation's alpha, so it is raised to 1 here; otherwise the row would stay invisible
        // during and after the slide.
        view.setAlpha(1);
    }
    /**
     * Exit animation, the reverse of startAnim: over 250 ms it slides down by half the parent's
     * height while fading to transparent.
     */
    private static void endAnim(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.5f);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F); //0，1代表透明度

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The animation's transform does not persist after it ends, so the listener sets view
        // alpha to 0 at the end. This keeps the row hidden instead of letting it snap back into
        // view.
        animationSet.setAnimationListener(new EndAnimListener(view));
        animationSet.setDuration(250);//动画时间毫秒数

        view.startAnimation(animationSet);
    }

    /**
     * Holds the animated view and hides it by alpha once the exit animation ends; start and repeat
     * events are ignored.
     */
    public static class EndAnimListener implements Animation.AnimationListener{
        private View view;
        public EndAnimListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setAlpha(0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Restores the status and navigation bar colours from the current skin after the menu's dark
     * bars; dark icons are used only when no skin is applied. The cast requires the Context given
     * to the constructor to be an Activity, otherwise a ClassCastException is thrown here.
     */
    private void tintActivityActionBar() {
        ImmersionBar.with((Activity) viewHolder.rootView.getContext())
                .statusBarColorInt(SkinManager.getInstance().getColor(R.color.colorPageBgF2))
                .statusBarAlpha(1f)
                .statusBarDarkFont(!SkinManager.getInstance().isHasSkin())
                .navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin())
                .navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    /**
     * Plays the staggered exit and then closes the popup; further calls during the sequence return
     * at once.
     */
    public void dismiss() {
        if(isShowingExitAnimation) {
            return;
        }

        isShowingExitAnimation = true;
        // Five ticks, 0 to 4, spaced 50 ms apart with no initial delay, handled on the main thread
        // because they touch views.
        RxAndroid.intervalRange(0, 5, 0,50, TimeUnit.MILLISECONDS)
                .observeOnMain()
                .subscribe(new SimpleObserver<Long>(){
                    @Override
                    public void onNext(Long tick) {
                        // Rows leave in the reverse order of show(): idle at 0 ms, wallpaper at
                        // 50, article at 100 and dynamic at 150. The root then fades from 200 ms
                        // and ends near 450 ms, after the last row ends at 400 ms.
                        if(tick == 4) {
                            Animation animationExit = new AlphaAnimation(1f, 0f);
                            animationExit.setDuration(250);
                            animationExit.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The root is hidden before the popup closes so the faded view
                                    // does not reappear at full alpha; show() makes it visible
                                    // again.
                                    Tools.Views.hideView(viewHolder.rootView);
                                    commonPopupWindow.dismiss();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            viewHolder.rootView.startAnimation(animationExit);
                        }else if(tick == 3) {
                            endAnim(viewHolder.mLDynamic);
                        }else if(tick == 2) {
                            endAnim(viewHolder.mLArticle);
                        }else if(tick == 1) {
                            endAnim(viewHolder.mLWallpaper);
                        }else if(tick == 0) {
                            endAnim(viewHolder.mLIdle);
                        }
                    }
                });

        // The bars are restored right away rather than when the animation ends.
        tintActivityActionBar();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PublishWindow setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        commonPopupWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * True from the first dismiss() until the next show(); it is not cleared when the exit
     * sequence ends.
     */
    private boolean isShowingExitAnimation;
    /**
     * Opens the popup below the anchor view and runs the entry sequence, resetting the state left
     * by a previous dismiss().
     */
    public void show(View view) {
        isShowingExitAnimation = false;
        // dismiss() hides the root at the end of its exit, so it must be made visible again for
        // reuse.
        viewHolder.rootView.setVisibility(View.VISIBLE);

        // Rows start transparent so each stays unseen until its tick starts its slide.
        viewHolder.mLDynamic.setAlpha(0f);
        viewHolder.mLArticle.setAlpha(0f);
        viewHolder.mLWallpaper.setAlpha(0f);
        viewHolder.mLIdle.setAlpha(0f);
        commonPopupWindow.showAsDropDown(view);
        RxAndroid.intervalRange(0, 5, 0,50, TimeUnit.MILLISECONDS)
                .observeOnMain()
                .subscribe(new SimpleObserver<Long>(){
                    @Override
                    public void onNext(Long tick) {
                        // The root fades in at 0 ms. At 50 ms the bars turn dark together with the
                        // first row, then article, wallpaper and idle follow 50 ms apart, the last
                        // ending around 450 ms.
                        if(tick == 0) {
                            Animation animationEnter = new AlphaAnimation(0f, 1f);
                            animationEnter.setDuration(250);//动画时间毫秒数
                            viewHolder.rootView.startAnimation(animationEnter);
                        }else if(tick == 1) {
                            ImmersionBar.with((Activity) viewHolder.rootView.getContext())
                                    .statusBarColorInt(0xFF2B3439)
                                    .statusBarAlpha(1f)
                                    .statusBarDarkFont(true)
                                    .navigationBarDarkIcon(false)
                                    .navigationBarColorInt(0xFF38414C)
                                    .fitsSystemWindows(true)
                                    .keyboardEnable(true)
                                    .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                                    .init();
                            startAnim(viewHolder.mLDynamic);
                        }else if(tick == 2) {
                            startAnim(viewHolder.mLArticle);
                        }else if(tick == 3) {
                            startAnim(viewHolder.mLWallpaper);
                        }else if(tick == 4) {
                            startAnim(viewHolder.mLIdle);
                        }
                    }
                });
    }

    /**
     * Registered only on rootView.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Looks up the popup's child views once, by id, from the inflated layout.
     */
    public static class ViewHolder{
        public View rootView;
        public TextView tvDraft;
        public ImageView mIvClose;
        public LinearLayout mLDynamic;
        public LinearLayout mLArticle;
        public LinearLayout mLWallpaper;
        public View mVideo;
        public LinearLayout mLIdle;

        public ViewHolder(View view) {
            this.rootView = view;
            tvDraft = view.findViewById(R.id.tv_draft);
            mIvClose = view.findViewById(R.id.iv_close);
            mLDynamic = view.findViewById(R.id.l_dynamic);
            mLArticle = view.findViewById(R.id.l_article);
            mLWallpaper = view.findViewById(R.id.l_wallpaper);
            mVideo = view.findViewById(R.id.tv_video);
            mLIdle = view.findViewById(R.id.l_idle);
        }
    }
}
