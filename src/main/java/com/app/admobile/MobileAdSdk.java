/*
 * Implements MobileAd on top of the openadsdk TTAdSdk and the qq.e GlobalSetting. A native load
 * requests feed ads and wraps each result as CsjAdData when the mediation manager reports it as
 * express, otherwise as GdtAdData, then hands the list to the caller. A splash load keeps the
 * container and listener in fields, builds a load listener and an interaction listener, then
 * starts the load. The load listener puts the rendered view into the container; the interaction
 * listener forwards show, click and close events and sends a screenshot report from a pool thread.
 * Splash state lives in instance fields, so a new splash load replaces the previous one.
 */
package com.app.admobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.ad.GroMoreConfig;
import com.app.ad.UIUtils;
import com.app.addition.ad.AdThread;
import com.app.addition.ad.MobileAd;
import com.app.addition.ad.MobileAdData;
import com.app.addition.ad.OnAdNativeAdListener;
import com.app.addition.ad.OnAdSplashListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

public class MobileAdSdk implements MobileAd {
    public static final String TAG = "TTMediationSDK_DG";
    /**
     * True means personalised ads are allowed.
     */
    public static volatile boolean AdPersonalizedEnabled=false;


    @Override
    public void initSdk(Context context, boolean isPersonalized) {
        // Only records the flag; GlobalSetting is updated by setPersonalizedState.
        AdPersonalizedEnabled = isPersonalized;
        GroMoreConfig.init(context);
    }

    @Override
    public void setPersonalizedState(boolean enabled) {
        AdPersonalizedEnabled = enabled;
        // The qq.e setting takes 1 for enabled and 0 for disabled.
        GlobalSetting.setPersonalizedState(enabled?1:0);
    }

    @Override
    public View createGdtNativeView(Context context, int layoutId) {
        // Inflating with a null root drops the layout's root layout parameters; the content then
        // sits inside a NativeAdContainer.
        NativeAdContainer container = new NativeAdContainer(context);
        container.addView(LayoutInflater.from(context).inflate(layoutId, null));
        return container;

    }

    @Override
    public void setTheme(boolean isDarkTheme) {
        // Theme status 1 means dark and 0 means light.
        TTAdSdk.getMediationManager().setThemeStatus(isDarkTheme ? 1 : 0);
    }

    @Override
    public void loadNativeAd(Context context, String codeId, int size, OnAdNativeAdListener onADListener) {
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(

                new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setExpressViewAcceptedSize((int) UIUtils.getScreenWidthDp(context) - 24, 0)
                        .setAdCount(Math.max(1, Math.min(3, size)))
                        .setMediationAdSlot(new MediationAdSlot.Builder().setBidNotify(true).build())
                        .build(),
                new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The SDK's code and message are not forwarded; the listener receives an
                        // empty string.
                        onADListener.onError("");

                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // index advances only for express ads, so the batch [express, native,
                        // express] gives CsjAdData indices 0 and 1, while the GdtAdData keeps the
                        // default 0.
                        List<MobileAdData> result = new ArrayList<>();
                        int index = 0;
                        for (TTNativeAd ad : ads) {
                            if (ad.getMediationManager().isExpress()) {
                                result.add(new CsjAdData(ad, index));
                                index++;
                            } else {
                                result.add(new GdtAdData(ad));
                            }

                        }
                        onADListener.onResult(result);
                    }
                });

    }


    /**
     * Splash state shared between loadSplashAd and the listener callbacks.
     */
    private CSJSplashAd mCsjSplashAd;
    private FrameLayout mSplashContainer;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private OnAdSplashListener mOnAdSplashListener;
    @Override
    public void loadSplashAd(Activity activity, String codeId, FrameLayout mSplashContainer, OnAdSplashListener mOnAdSplashListener) {
        // A null codeId falls back to the built-in constant id.
        if (codeId==null){
            codeId ="YOUR_SPLASH_CODE_ID";
        }
        this.mOnAdSplashListener = mOnAdSplashListener;
        this.mSplashContainer = mSplashContainer;

        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity))
                .setMediationAdSlot(new MediationAdSlot.Builder().setBidNotify(true).build())
                .build();


        //加载开屏广告数据并渲染
        initSplashAdListeners();
        // The third argument is the load timeout in milliseconds.
        ttan.loadSplashAd(slot, mCSJSplashAdListener, 3500);
    }


    private void initSplashAdListeners() {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                //获取开屏广告view并添加到展示容器中
                mCsjSplashAd = csjSplashAd;
                // The interaction listener was already built in initSplashAdListeners, so it is
                // not null here.
                csjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                View splashView = mCsjSplashAd.getSplashView();
                if (null != splashView) {
                    // A view can have only one parent, so it is detached before addView, which
                    // would otherwise throw IllegalStateException.
                    UIUtils.removeFromParent(splashView);

                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashView);
                } else {
                    // With no view to show, the caller is told the ad closed, with the unknown
                    // type.
                    mOnAdSplashListener.onClose(OnAdSplashListener.CLOSE_TYPE_UNKNOWN);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
            }
        };

        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                mOnAdSplashListener.onSuccess();
                // The snapshot is drawn and encoded on a pool thread, so onSnapshot is called off
                // the main thread.
                AdThread.THREAD.runOnThread(()->{
                    String snapshot = MobileAdData.snapshot(mSplashContainer, "点击跳过", false);
                    mOnAdSplashListener.onSnapshot(snapshot);
                });

            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                mOnAdSplashListener.onClick();
            }


            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // The SDK's close type is forwarded unchanged.
                mOnAdSplashListener.onClose(closeType);
            }
        };

    }

    @Override
    public void requestPermission() {
    }

    /**
     * Matching is exact and case-sensitive; null or any unlisted name returns 999.
     */
    public static int getChannel(String name){
        if ("baidu".equals(name)){
            return 1;
        }else if ("oppo".equals(name)){
            return 6;
        }else if ("vivo".equals(name)){
            return 7;
        }else if ("huawei".equals(name)){
            return 8;
        }else if ("qq".equals(name)){
            return 9;
        }else if ("xiaomi".equals(name)){
           return  10;
        } else if ("meizu".equals(name)){
            return  13;
        }
        else return 999;    //其他

    }

    @Override
    public void setChannel(String name){
        // Sends the numeric code from getChannel, not the name.
        GlobalSetting.setChannel(getChannel(name));
    }
}
