/*
 * Keeps the app's persisted flags, counters and a token behind static getter and setter pairs,
 * each pair sharing one key. Most values go through Tools.Sp, with the default given at the read.
 * Night mode, the debug flags, the login token and the one-time picture tips go through the
 * default MMKV instance, so init must run first. Two setters also post an EventBus event after
 * saving, so listeners can react to the change.
 */
package com.app.base.config;

import android.app.Application;

import com.app.base.event.DisableContentPersonalizedEvent;
import com.app.base.event.InterestSettingChangedEvent;
import com.app.tool.Tools;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

public class AppSwitch {
    /**
     * MMKV must be initialized with the Application before any defaultMMKV call below, so this
     * belongs in app startup.
     */
    public static void init(Application app) {
        MMKV.initialize(app);
    }

    /**
     * app首次启动
     */
    public static boolean isFirstOpenApp() {
        // Defaults to true until offFirstOpenApp stores false, so only launches before that call
        // read true.
        return Tools.Sp.getInfo("isFirstSelrenix", true);
    }
    public static void offFirstOpenApp() {
        Tools.Sp.save("isFirstSelrenix", false);
    }

    /**
     * 个性化广告
     */
    public static boolean getPersonalizedState() {
        return Tools.Sp.getInfo("PersonalizedAd", false);
    }
    public static void setPersonalizedState(boolean isOpen) {
        Tools.Sp.save("PersonalizedAd", isOpen);
    }

    /**
     * 信息流广告当天开关
     */
    public static boolean isOffTodayFeedSwitch() {
        // The switch counts as off only while the stored day string equals today's; on the next
        // day the comparison fails and it reads as on again without any cleanup.
        return getTodayChars().equals(Tools.Sp.getInfo("GdtTodaySwitch", ""));
    }
    public static void offTodayFeedSwitch() {
        // Stores today's day string, which turns the switch off for the rest of that day.
        Tools.Sp.save("GdtTodaySwitch", getTodayChars());
    }
    public static void clearTodayFeedSwitch() {
        Tools.Sp.remove("GdtTodaySwitch");
    }
    public static String getTodayChars() {
        // Formats the current time as year, month and day digits with no separators, the only form
        // isOffTodayFeedSwitch compares against.
        return Tools.Time.formatTime(System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * 信息流广告开关
     */
    public static boolean getFeedAdSwitch(boolean defVal) {
        // The caller supplies the default, which is used until setFeedAdSwitch stores a value; the
        // Dg, local splash and splash switches below work the same way.
        return Tools.Sp.getInfo("AdGdtSwitch", defVal);
    }
    public static void setFeedAdSwitch(boolean isOn) {
        Tools.Sp.save("AdGdtSwitch", isOn);
    }

    /**
     * Dg广告开关
     */
    public static boolean getDgAdSwitch(boolean defVal) {
        return Tools.Sp.getInfo("AdDgSwitch", defVal);
    }
    public static void setDgAdSwitch(boolean isOn) {
        Tools.Sp.save("AdDgSwitch", isOn);
    }

    /**
     * 本地广告开关
     */
    public static boolean getSplashAdLocalSwitch(boolean defVal) {
        return Tools.Sp.getInfo("LocalSplashSwitch", defVal);
    }

    public static void setSplashAdLocalSwitch(boolean isOn) {
        Tools.Sp.save("LocalSplashSwitch", isOn);
    }


    /**
     * splash广告开关
     */
    public static boolean getSplashAdSwitch(boolean defVal) {
        return Tools.Sp.getInfo("SplashAdSwitch", defVal);
    }
    public static void setSplashAdSwitch(boolean isOn) {
        Tools.Sp.save("SplashAdSwitch", isOn);
    }

    /**
     * 内容个性化
     */
    public static boolean getDisableContentPersonalized() {
        return Tools.Sp.getInfo("DisableContentPersonalized", false);
    }
    public static void setDisableContentPersonalized(boolean isDisable) {
        Tools.Sp.save("DisableContentPersonalized", isDisable);
        // Saving happens before posting, so subscribers that call the getter already see the new
        // value.
        EventBus.getDefault().post(new DisableContentPersonalizedEvent(isDisable));
    }

    /**
     * 兴趣设置样式
     */
    public static int getInterestSettingFeedStyle() {
        // Returns style 1 until a style has been saved.
        return Tools.Sp.getInfo("InterestSettingFeedStyle", 1);
    }
    public static void setInterestSettingFeedStyle(int style) {
        Tools.Sp.save("InterestSettingFeedStyle", style);
        EventBus.getDefault().post(new InterestSettingChangedEvent(style));
    }

    /**
     * app字体
     */
    public static int fontAdjust() {
        return Tools.Sp.getInfo("AdjustFont", 1);
    }
    public static void fontAdjust(int index) {
        Tools.Sp.save("AdjustFont", index);
    }

    /**
     * 视频触摸
     */
    public static boolean  isFirstVideoTouch() {
        return Tools.Sp.getInfo("FirstVideoTouch", true);
    }
    public static void offFirstVideoTouch() {
        Tools.Sp.save("FirstVideoTouch", false);
    }

    /**
     * 首页提示
     */
    public static boolean isFirstHomeTip() {
        return Tools.Sp.getInfo("HomeTip", true);
    }
    public static void offFirstHomeTip() {
        Tools.Sp.save("HomeTip", false);
    }

    /**
     * 编辑兴趣弹窗提示
     */
    public static boolean hasInterestTagTip() {
        // Unlike most tip flags here, this one starts false and offInterestTagTip stores true, so
        // true means the tip was already handled.
        return Tools.Sp.getInfo("interestTagTip", false);
    }
    public static void offInterestTagTip() {
        Tools.Sp.save("interestTagTip", true);
    }

    /**
     * 兴趣tab提示
     */
    public static boolean hasInterestTabTip() {
        // Starts true, and offInterestTabTip stores false, the opposite polarity of
        // hasInterestTagTip.
        return Tools.Sp.getInfo("InterestTabTip", true);
    }
    public static void offInterestTabTip() {
        Tools.Sp.save("InterestTabTip", false);
    }

    /**
     * 推荐兴趣提示
     */
    public static boolean hasRecommendTip() {
        return Tools.Sp.getInfo("recommendtip", false);
    }
    public static void offRecommendTip() {
        Tools.Sp.save("recommendtip", true);
    }

    /**
     * 兴趣用户是否关注过标签
     */
    public static int interestFollow() {
        return Tools.Sp.getInfo("InterestFollow", 0);
    }
    public static void interestFollow(int follow) {
        Tools.Sp.save("InterestFollow", follow);
    }

    /**
     * app是否是夜间模式
     */
    public static boolean isNightMode() {
        // decodeBool without a default returns false for an absent key, so night mode starts off,
        // while the system setting below starts on.
        return MMKV.defaultMMKV().decodeBool("nightMode");
    }
    public static void setNightMode(boolean mode) {
        MMKV.defaultMMKV().encode("nightMode", mode);
    }

    /**
     * app系统是否是夜间模式
     */
    public static boolean isSysNightMode() {
        return MMKV.defaultMMKV().decodeBool("SystemDarkMode", true);
    }
    public static void setSysNightMode(boolean mode) {
        MMKV.defaultMMKV().encode("SystemDarkMode", mode);
    }

    /**
     * 获取app 是否是Debug模式
     * */
    public static boolean isAppDebug() {
        return MMKV.defaultMMKV().decodeBool("APP_IS_DEBUG");
    }
    public static void setAppDebug(boolean isDebug) {
        MMKV.defaultMMKV().encode("APP_IS_DEBUG", isDebug);
    }

    /**
     * 快速测试通道
     */
    public static boolean isFastDebug() {
        return MMKV.defaultMMKV().decodeBool("APP_FAST_DEBUG");
    }
    public static void setFastDebug(boolean isFastDebug) {
        MMKV.defaultMMKV().encode("APP_FAST_DEBUG", isFastDebug);
    }

    /**
     * log打印
     */
    public static boolean isLogDebug() {
        // Until setLogDebug stores a value, logging follows Tools.App.isAppDebug().
        return MMKV.defaultMMKV().decodeBool("APP_LOG_DEBUG", Tools.App.isAppDebug());
    }
    public static void setLogDebug(boolean isDebug) {
        MMKV.defaultMMKV().encode("APP_LOG_DEBUG", isDebug);
    }

    /**
     * 验证码登录token
     */
    public static String loginVerToken() {
        // Returns null when no token is stored, including after removeLoginVerToken.
        return MMKV.defaultMMKV().decodeString("LoginVerToken");
    }
    public static void loginVerToken(String token) {
        MMKV.defaultMMKV().encode("LoginVerToken", token);
    }
    public static void removeLoginVerToken() {
        MMKV.defaultMMKV().remove("LoginVerToken");
    }

    /**
     * 鲸图片流（分享渠道）
     */
    public static boolean isWhalePicTip() {
        MMKV kv = MMKV.defaultMMKV();
        // Reads and clears in one call: the first call returns true and stores false, so every
        // later call returns false. isWhalePicLeft and isPublishPicture follow the same pattern
        // with their own keys.
        boolean isFirst = kv.decodeBool("WHALE_PIC_TIP", true);
        if(isFirst) {
            kv.encode("WHALE_PIC_TIP", false);
        }
        return isFirst;
    }

    /**
     * 鲸离开答题页 图片流（分享渠道）
     */
    public static boolean isWhalePicLeft() {
        MMKV kv = MMKV.defaultMMKV();
        boolean isFirst = kv.decodeBool("WHALE_PIC_LEFT", true);
        if(isFirst) {
            kv.encode("WHALE_PIC_LEFT", false);
        }
        return isFirst;
    }

    /**
     * 发布主页面 展示鲸图片流（分享渠道）
     */
    public static boolean isPublishPicture() {
        MMKV kv = MMKV.defaultMMKV();
        boolean isFirst = kv.decodeBool("PUBLISH_WHALE_PIC", true);
        if(isFirst) {
            kv.encode("PUBLISH_WHALE_PIC", false);
        }
        return isFirst;
    }

}
