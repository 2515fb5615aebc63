/*
 * Static gateway to an ad SDK implementation that is looked up by name, so it may be absent.
 * Persisted switches, privacy consent, the Google build flag and server config together decide
 * whether splash and feed ads may load. fetchAdSwitch applies the server config and then calls
 * initSdk, which sets isInit. Every loader and createNativeAdModel requires isInit. recycler
 * undoes initialization and drops the slot positions until config and init run again.
 */
package com.selrenix.common.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.app.addition.ad.AdThread;
import com.app.addition.ad.MobileAd;
import com.app.addition.ad.MobileAdData;
import com.app.addition.ad.OnAdSplashListener;
import com.app.base.DGVersion;
import com.app.base.bean.BaseResult;
import com.app.base.config.AppSwitch;
import com.app.base.event.AdSDKInitCompleteEvent;
import com.app.base.utils.AppInstance;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;
import com.selrenix.common.api.CheckAdModel;
import com.selrenix.common.bean.AdSwitch;
import com.selrenix.common.privacy.PrivacyControl;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class MobileAdSdk {

    private static final String TAG = "TTMediationSDK_SDK";
    /**
     * The minimum gap between feed ad refreshes, in milliseconds, checked by
     * AdNativeModel.checkCanUpdateAd.
     */
    public static final long AD_MAX_LOAD_TIME = 10 * 1000;
    /**
     * The final switches below are read from AppSwitch once at class load, with true as the
     * default, so later writes do not affect them during this process.
     */
    public static final boolean defaultAdSwitch = true;
    /**
     * dg闪屏广告开关
     */
    public static final boolean dgSplashAdSwitch = AppSwitch.getDgAdSwitch(defaultAdSwitch);
    /**
     * 是否本地广告开关
     */
    public static final boolean adMobileLocalSwitch = AppSwitch.getSplashAdLocalSwitch(defaultAdSwitch);
    /**
     * 广点通信息流开关
     */
    public static final boolean adFeedNetSwitch = AppSwitch.getFeedAdSwitch(defaultAdSwitch);
    /**
     * 广告闪屏总开关
     */
    private static final boolean adMobileSplashSwitch = AppSwitch.getSplashAdSwitch(defaultAdSwitch);
    /**
     * 首页广点通广告id
     */
    private static final String homeAdID = "YOUR_HOME_AD_ID";
    /**
     * 动态详情广点通广告id
     */
    private static final String dynamicAdID = "YOUR_DYNAMIC_AD_ID";
    /**
     * 推荐广点通广告id
     */
    private static final String recommendAdID = "YOUR_RECOMMEND_AD_ID";
    /**
     * 闪屏广点通广告id
     */
    private static final String splashAdID = "YOUR_SPLASH_AD_ID";
    /**
     * ************************************************************
     * 广点通首页位置
     */
    private static volatile int[] homeArray;
    /**
     * ************************************************************
     * 广点通动态详情位置
     */
    private static volatile int[] dynamicArray;
    /**
     * 广点通推荐位置
     */
    private static volatile int[] recommendArray;
    /**
     * A mutable copy seeded from the persisted switch; the open and close methods update it
     * together with storage.
     */
    private static volatile boolean isOpenSplashAd = adMobileSplashSwitch;
    /**
     * 广告信息流总开关
     */
    private static volatile boolean isOpenFeedAd = adFeedNetSwitch;
    /**
     * 广点通今天的开关
     */
    private static volatile boolean adGdtTodaySwitch = !AppSwitch.isOffTodayFeedSwitch();
    /**
     * This is set only when initSdk finds an implementation, and it gates every ad load.
     */
    private static boolean isInit = false;

    public interface Convert<T> {
        T convert(MobileAdData data);
    }

    public interface OnGdtResultListener<T> {
        void onGdtResult(BaseResult<T> feedAdModel);
    }

    private static MobileAd getSdk() {
        // Returns null when no implementation is registered under this name, so each caller checks
        // for null.
        return AppInstance.get("com.app.admobile.MobileAdSdk");
    }

    /**
     * The positions are replaced only when the config carries them, and any of the three arrays
     * may still be null.
     */
    public static synchronized void setAdInfo(AdSwitch adSwitch) {
        synchronized (Object.class) {
            if (adSwitch.getPosition() != null) {
                homeArray = adSwitch.getPosition().getHome();
                dynamicArray = adSwitch.getPosition().getDynamic();
                recommendArray = adSwitch.getPosition().getRecommend();
            }
        }
    }

    public static void openSplashAd() {
        isOpenSplashAd = true;
        AppSwitch.setSplashAdSwitch(true);
    }

    public static void closeSplashAd() {
        isOpenSplashAd = false;
        AppSwitch.setSplashAdSwitch(false);
    }

    public static void openFeedAd() {
        isOpenFeedAd = true;
        AppSwitch.setFeedAdSwitch(true);
    }

    public static void closeFeedAd() {
        isOpenFeedAd = false;
        AppSwitch.setFeedAdSwitch(false);
    }

    public static void closeTodayAd() {
        LogUtils.e(TAG, "关闭广点通今天的广告!");
        // Feed ads are turned off for today in memory and in storage, and the SDK is torn down, so
        // createNativeAdModel returns null until initSdk runs again.
        isOpenFeedAd = false;
        adGdtTodaySwitch = false;
        AppSwitch.offTodayFeedSwitch();
        recycler();
    }

    public static void recycler() {
        synchronized (Object.class) {
            // After removal getSdk returns null. AdThread.THREAD.recycler stops the running pool
            // and starts a fresh one for later work.
            AppInstance.remove("com.app.admobile.MobileAdSdk");
            homeArray = null;
            dynamicArray = null;
            recommendArray = null;
            isInit = false;
            AdThread.THREAD.recycler();
        }
    }

    /**
     * 初始化广点通sdk
     */
    public static void initSdk(Context context) {
        MobileAd sdk = getSdk();
        if (sdk != null) {
            sdk.setChannel(DGVersion.CHANNEL_FLAVORS);
            // The application context keeps the SDK from holding an Activity, and the stored
            // personalization choice is applied at init.
            sdk.initSdk(context.getApplicationContext(), AppSwitch.getPersonalizedState());
            isInit = true;
        }
    }

    /**
     * 设置个性化广告状态
     */
    public static synchronized void setPersonalizedState(final boolean state) {
        // Calls made before init are ignored; initSdk later reads the stored state instead.
        if (isInit) {
            MobileAd sdk = getSdk();
            if (sdk != null) {
                sdk.setPersonalizedState(state);
            }
        }
    }

    /**
     * 是否可以播放广点通广告信息流是注册广点通
     *
     * @return true：可以播放广点通广告
     */
    public static boolean canPlayFeedAd() {
        synchronized (Object.class) {
            // All four must hold: not a Google build, policy agreed, feed switch on, and not
            // turned off for today.
            return !DGVersion.IS_GOOGLE && PrivacyControl.isAgreePolicy && isOpenFeedAd && adGdtTodaySwitch;
        }
    }

    /**
     * 是否可以播放广点通
     *
     * @return true：可以播放广点通广告
     */
    public static boolean canPlaySplashAd() {
        synchronized (Object.class) {
            //谷歌版本不需要广告
            if (DGVersion.IS_GOOGLE) return false;
            //没有同意隐私政策不显示广告
            if (!PrivacyControl.isAgreePolicy) return false;
            //没有开关也不显示广告
            if (!isOpenSplashAd) return false;
            //本地广告开关 不是本地广告
            if (!adMobileLocalSwitch) return false;
            return true;
        }
    }

    public static View createFeedView(Context context, int type) {
        MobileAd sdk = MobileAdSdk.getSdk();
        // A blank View stands in when no SDK is registered, so callers can still add the result to
        // a layout.
        return sdk != null ? sdk.createGdtNativeView(context, type) : new View(context);
    }

    public static <T> AdNativeModel<T> createNativeAdModel(Context context, int type, Convert<T> convert) {
        if (canPlayFeedAd() && isInit) {
            // Type 1 is home and 2 is dynamic detail; any other value uses the recommend slot.
            // Null is returned when feed ads are off or the SDK is not initialized.
            if (type == 1) {
                return new AdNativeModel<>(context, homeAdID, homeArray, convert);
            }
            if (type == 2) {
                return new AdNativeModel<>(context, dynamicAdID, dynamicArray, convert);
            }
            return new AdNativeModel<>(context, recommendAdID, recommendArray, convert);
        }
        return null;
    }

    public static <T> boolean loadFeedAd(AdNativeModel<T> model) {
        if (canPlayFeedAd() && isInit) {
            MobileAd sdk = MobileAdSdk.getSdk();
            if (sdk != null) {
                // This is false when the model already has a load pending, as well as when ads are
                // off or there is no SDK.
                return model.loadFeedInfo(sdk);
            }
        }
        return false;
    }

    /**
     * 加载闪屏广告
     *
     * @param container 广告显示的外层容器
     */
    public static boolean loadSplashAd(Activity activity, FrameLayout container, OnAdSplashListener listener) {
        if (canPlaySplashAd() && isInit) {
            final MobileAd sdk = getSdk();
            if (sdk != null) {
                sdk.loadSplashAd(activity, splashAdID, container, listener);
                return true;
            }
        }
        return false;
    }

    public static void fetchAdSwitch() {
        final CheckAdModel checkAdModel = new CheckAdModel();
        // A cached config, if present, is applied immediately; the request started at the end runs
        // whether or not a cache existed.
        Response<BaseResult<AdSwitch>> result = checkAdModel.syncByCache();
        if (result != null && result.body() != null) {
            AdSwitch adSwitch = result.body().getResult();
            MobileAdSdk.setAdInfo(adSwitch);
            if (adSwitch.isSplashSwitch()) {
                openSplashAd();
            } else {
                closeSplashAd();
            }

            if (adSwitch.isFeedSwitch()) {
                openFeedAd();
            } else {
                closeFeedAd();
            }
            // With both kinds off, the SDK is not initialized and completion is reported as false;
            // otherwise initSdk runs with the application context.
            if (!adSwitch.isSplashSwitch() && !adSwitch.isFeedSwitch()) {
                EventBus.getDefault().post(new AdSDKInitCompleteEvent(false));
            } else {
                MobileAdSdk.initSdk(Tools.getContext());
            }
        } else {
            // With no cached config, completion is reported as false and the switches keep their
            // persisted values.
            EventBus.getDefault().post(new AdSDKInitCompleteEvent(false));
        }
        checkAdModel.execute();
    }
}
