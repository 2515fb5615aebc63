package com.app.addition.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Facade implemented by the class named in CLASS, so callers need not link against the ad SDKs
 * directly.
 */
public interface MobileAd {

    /**
     * Fully qualified name of the implementation, meant for loading by reflection.
     */
    String CLASS = "com.app.admobile.MobileAdSdk";

    /**
     * 初始化广告配置
     * @param context
     * @param isPersonalized 是否同意个性化广告
     */
    public void initSdk(Context context, boolean isPersonalized);

    void requestPermission();

    /**
     * 加载广告
     */
    public void loadNativeAd(Context context, String codeId, int size, OnAdNativeAdListener onADListener);

    /**
     * 设置广告联盟渠道
     * @param channel
     */
    void setChannel(String channel);

    /**
     * 加载开屏广告
     * @param activity
     * @param codeId
     * @param mSplashContainer
     * @param mOnAdSplashListener
     */
    void loadSplashAd(Activity activity, String codeId, FrameLayout mSplashContainer, OnAdSplashListener mOnAdSplashListener);

    /**
     * 设置个性化广告
     * @param enabled true 打开个性化广告 默认为true
     *                false 关闭个性化广告
     */
    void setPersonalizedState(boolean enabled);

    /**
     * 创建广点通原生模板
     * @param context
     * @param layoutId 广点推原生模板
     * @return
     */
    View createGdtNativeView(Context context, int layoutId);

    /**
     * 设置主题
     * @param isDarkTheme
     */
    void setTheme(boolean isDarkTheme);

    /**
     * Rounds to nearest pixel: 16dp at density 2.75 gives 44.0 + 0.5, truncated to 44.
     */
    static int dp2px(Context context, float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Width in physical pixels of the current display metrics, not in dp.
     */
    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;

    }

}
