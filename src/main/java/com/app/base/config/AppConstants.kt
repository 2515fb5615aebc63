/*
 * Holds compile-time constants for the app: two asset URIs pointing at bundled .mov files, string
 * keys for ad switches, first-run tips, night mode, font size, debug flags and interest settings,
 * one boolean default, and short directory names. CacheConfig resolves PIC_PATH, VIDEO_PATH and
 * TEMP_PATH under the external cache and HTTP_PATH under the internal cache, and creates those
 * folders when it is first accessed.
 */
package com.app.base.config

/**
 * 本地常量配置
 */
object AppConstants {

    /**
     * logo ad视频
     */
    const val SELRENIX_LOGO_VIDEO_PATH = "file:///android_asset/selrenix_logo.mov"

    /**
     * logo 视频
     */
    const val SELRENIX_VIDEO_PATH = "file:///android_asset/selrenix.mov"

    /**
     * 启动页开屏广告
     */
    const val AD_SPLASH_SWITCH = "SplashAdSwitch"

    /**
     * 本地开屏广告
     */
    const val LOCAL_AD_SPLASH_SWITCH = "LocalSplashSwitch"
    /**
     * 信息流广告
     */
    const val FEED_AD_SWITCH = "AdGdtSwitch"

    /**
     * Like the other keys here, only the string value matters to whoever reads it; renaming the
     * constant is harmless, but changing the value points every user at a different key.
     */
    const val FEED_AD_TODAY_SWITCH = "GdtTodaySwitch"

    const val DG_AD_SWITCH = "AdDgSwitch"

    /**
     * 个性内容推荐
     * 是否显示个性广告
     */
    const val APP_PERSONALIZED_AD_SWITCH = "PersonalizedAd"

    /**
     * 是否显示个性广告  默认显示：false
     */
    const val APP_PERSONALIZED_AD_DEFAULT = false

    /**
     * The value differs from the constant name, so a search for the literal must use the value,
     * not the name.
     */
    const val PUBLISH_PICTURE = "PUBLISH_WHALE_PIC"

    /**
     * 第一次引导
     */
    const val FIRST_VIDEO_TOUCH = "FirstVideoTouch"

    const val FIRST_HOME_TIP = "HomeTip"
    /**
     * 开启系统深色模式
     */
    const val APP_SYSTEM_NIGHT_MODE = "SystemDarkMode"

    /**
     * 手动设置夜间模式
     */
    const val APP_NIGHT_MODE = "nightMode"

    /**
     * 存储选中的夜间皮肤id
     */
    const val APP_NIGHT_SKIN = "night.skin"

    /**
     * 第一次启动app
     */
    const val IS_FIRST_OPEN_APP = "isFirstSelrenix"

    /**
     * 验证token
     */
    const val LOGIN_VER_TOKEN = "LoginVerToken"

    /**
     * app本地显示的名称
     */
    const val APP_LABEL = "selrenix"

    /**
     * 应用字号
     */
    const val APP_FONT_ADJUST = "AdjustFont"

    /**
     * 快速测试线上或测试
     */
    const val APP_FAST_DEBUG = "APP_FAST_DEBUG"

    /**
     * 是否是debug模式
     */
    const val APP_IS_DEBUG = "APP_IS_DEBUG"

    /**
     * 是否开启日志
     */
    const val APP_LOG_DEBUG = "APP_LOG_DEBUG"

    /**
     * 关注
     */
    const val INTEREST_FOLLOW = "InterestFollow"

    /**
     * TAB可切换提示
     */
    const val INTEREST_TAB_TIP = "InterestTabTip"

    /**
     * 标签选择提示
     */
    const val INTEREST_TAG_TIP = "interestTagTip"

    /**
     * 为你推荐提示
     */
    const val INTEREST_RECOMMEND_TIP = "recommendtip"

    /**
     * 设置 关注 推荐 Feed流样式
     */
    const val INTEREST_SETTING_FEED_STYLE = "InterestSettingFeedStyle"

    const val HOME_CREATE_TIP_SHOW_TIME = "HomeCreateTipShowTime"

    /**
     * 烟花提示
     */
    const val WHALE_PIC_TIP = "WHALE_PIC_TIP"

    /**
     * 烟花理由提示
     */
    const val WHALE_PIC_LEFT_TIP = "WHALE_PIC_LEFT"

    const val DISABLE_CONTENT_PERSONALIZED = "DisableContentPersonalized"

    /**
     * These are directory names, not full paths; the leading dot marks a folder as hidden on the
     * file system.
     */
    const val TEMP_PATH = ".temp"
    const val PIC_PATH = ".pic"
    const val IMAGE_PATH = "Pictures"
    const val HTTP_PATH = ".okhttp"
    const val VIDEO_PATH = "Video"
    const val BROWSER_PATH = ".browser"
}
