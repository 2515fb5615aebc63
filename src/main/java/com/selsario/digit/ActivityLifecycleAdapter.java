/*
 * Sets up activities from lifecycle callbacks and tracks whether the app is in the foreground. On
 * creation it injects routed fields, then runs whichever setup interfaces the activity implements
 * in a fixed order, finishing the activity if any step throws. Resume and pause move a shared
 * count of resumed activities that drives a foreground flag and the toast helper's background
 * state.
 */
package com.selsario.digit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.intface.IActivityBack;
import com.app.base.intface.IActivityToolbar;
import com.app.base.intface.IContentLayoutRes;
import com.app.base.intface.IIndicatorPager;
import com.app.base.intface.IIndicatorPagerImpl;
import com.app.base.intface.IUiInitData;
import com.app.base.intface.IUiInitEvent;
import com.app.base.intface.IUiInitView;
import com.app.base.utils.DGUtil;
import com.app.base.utils.ToastUtils;
import com.app.indicator.Indicator;
import com.app.indicator.IndicatorViewPager;
import com.app.lib.log.LogUtils;

public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities resumed and not yet paused, shared by every instance because it is
     * static.
     */
    private static volatile int refCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DGUtil.innCount++;
        try {
            // Injection runs first so the setup hooks below already see the routed fields.
            ARouter.getInstance().inject(activity);
            if (activity instanceof IContentLayoutRes) {
                // The layout must be set before the toolbar, view, pager and back-button steps,
                // since they look up views from it.
                activity.setContentView(((IContentLayoutRes) activity).contentLayoutRes());
            }
            if (activity instanceof IActivityToolbar) {
                ((IActivityToolbar) activity).initToolbar();
            }
            if (activity instanceof IUiInitView) {
                ((IUiInitView) activity).initView();
            }
            if (activity instanceof IUiInitEvent) {
                ((IUiInitEvent) activity).initEvent();
            }
            // The pager binding needs the indicator and pager views, so it follows initView.
            if (activity instanceof IIndicatorPager) {
                IIndicatorPager iIndicatorPager = (IIndicatorPager) activity;
                Indicator indicator = iIndicatorPager.bindIndicator();
                ViewPager viewPager = iIndicatorPager.bindViewPager();
                IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
                indicatorViewPager.setAdapter(iIndicatorPager.createIndicatorAdapter());
                if (iIndicatorPager instanceof IIndicatorPagerImpl) {
                    ((IIndicatorPagerImpl) iIndicatorPager).setIndicator(indicatorViewPager);
                }
            }
            if (activity instanceof IActivityBack) {
                View findViewById = activity.findViewById(((IActivityBack) activity).onBackId());
                if (findViewById != null) {
                    // A missing back view is skipped silently instead of failing setup.
                    findViewById.setOnClickListener(v -> activity.finish());
                }
            }
            // Data loading runs last, after all views and listeners exist.
            if (activity instanceof IUiInitData) {
                ((IUiInitData) activity).initData();
            }
        } catch (Exception e) {
            // Any exception from a setup step ends up here and closes the activity, so a broken
            // screen does not take down the app.
            e.printStackTrace();
            LogUtils.e("Application", "Activity 崩溃了=" + e.getMessage());
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            refCount++;
            // Switching screens pauses the old activity before resuming the new one, so the count
            // goes 1, 0, 1 and the flag briefly reads false.
            DGUtil.isAppForeground = refCount > 0;
            ToastUtils.setAppGoBackGround(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            refCount--;
            DGUtil.isAppForeground = refCount > 0;
            if (refCount <= 0) {
                ToastUtils.setAppGoBackGround(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Undoes the increment made in onActivityCreated, so innCount tracks activities created
        // and not yet destroyed.
        DGUtil.innCount--;
    }
}
