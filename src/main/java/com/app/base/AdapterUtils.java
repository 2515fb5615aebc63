/*
 * Scales the app's display metrics against a 375-wide design draft and converts between dp, sp and
 * pixels. initDensity stores the Application and caches the status-bar height and the screen's
 * portrait width and height. The no-context converters and the cached getters read those values,
 * so initDensity should run first. adapterDefault and adapterResources rewrite xdpi and
 * scaledDensity of the given DisplayMetrics in place, and cancelAdaptScreen puts density,
 * scaledDensity and densityDpi back to the system values. The navigation-bar helpers combine a
 * framework config flag, a system property read through reflection and the device's hardware keys.
 */
package com.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.app.tool.Tools;

import java.lang.reflect.Method;

/**
 * 程序动态适配 通过在布局文件中编写的 dp 或 sp 适配.
 */
public class AdapterUtils {

    //默认参照的设计图的宽dp
    public static final float DESIGN_WIDTH = 375;

    /**
     * Set by initDensity and null before it; until then the no-context dp2px and px2dp pass null
     * on to getDensity.
     */
    private static Application sApplication;
    /**
     * 获取当前系统信息
     *
     * @return 系统信息
     */
    private static float getSystemDensity() {
        // Resources.getSystem() reports the device's own metrics, which the app-level adjustments
        // below leave untouched, so these getters give the baseline that cancelAdaptScreen
        // restores.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    private static int getSystemDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    private static float getSystemScaledDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    private static float getSystemXdpi() {
        return Resources.getSystem().getDisplayMetrics().xdpi;
    }

    private static float getSystemYdpi() {
        return Resources.getSystem().getDisplayMetrics().ydpi;
    }

    private static float getSystemWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static float getSystemHeightPixels() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }



    private static float getDensitySize() {
        // Pixels per design unit: a 1080-pixel-wide screen gives 1080 / 375 = 2.88.
        return getSystemWidthPixels() / DESIGN_WIDTH;
    }

    private static int getDensityDpiSize() {
        // Scales the baseline 160 dpi by getDensitySize, so 2.88 gives (int) 460.8 = 460.
        return (int) (160 * getDensitySize());
    }

    /**
     * 按设计图宽度调整传入的DisplayMetrics的 xdpi 与 scaledDensity
     *
     * @param displayMetrics DisplayMetrics
     */
    private static void setDisplayMetricsSize(DisplayMetrics displayMetrics) {
        //根据设计图计算出后的 xdip
        displayMetrics.xdpi = 72f * displayMetrics.widthPixels / DESIGN_WIDTH;
        /*
        根据字体放大系数设置字体大小
        计算出scaledDensity
        Google推荐字体用sp来标识
         */
        float fontScale = Resources.getSystem().getConfiguration().fontScale;
        // Caps the user's font scale at 2; with density 3, fontScale 1.3 gives scaledDensity 3.9,
        // while fontScale 2.5 is cut to 2 and gives 6.
        fontScale = fontScale > 2 ? 2 : fontScale;
        // density itself is left as it is, so only sp sizes and xdpi move; the xdpi set above is
        // 72 × widthPixels / 375, e.g. 207.36 for a 1080-pixel width.
        displayMetrics.scaledDensity = displayMetrics.density * fontScale;
    }


    public static void initDensity(Application application) {

        // Must run before dp2px(float), px2dp(int) and the cached getters, which read the values
        // stored here.
        sApplication = application;
        barHeight = getStatusBarHeight(sApplication);
        int height = AdapterUtils.getScreenHeight();
        int width = AdapterUtils.getScreenWidth();
        // Max and min make the cached size independent of the current orientation: 2340 × 1080 in
        // landscape still yields portraitHeight 2340 and portraitWidth 1080.
        portraitHeight = Math.max(width, height);
        portraitWidth = Math.min(width, height);
    }

    /**
     * 使用默认方案
     *
     * @param activity Activity
     */
    public static void adapterDefault(Context activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Changes the context's DisplayMetrics object in place, so later lookups through those
        // Resources see the new xdpi and scaledDensity.
        setDisplayMetricsSize(displayMetrics);
    }

    /**
     * 使用默认方案
     *
     * @param resources Resources
     */
    public static Resources adapterResources(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        setDisplayMetricsSize(displayMetrics);
        // Returns the same Resources instance after altering its metrics, so it can be used inline
        // wherever Resources are handed out.
        return resources;
    }

    /**
     * 获取StatusBarHeight
     *
     * @param context Context
     * @return StatusBarHeight
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimen, and the height then stays
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 取消适配
     *
     * @param activity Activity
     */
    public static void cancelAdaptScreen(Context activity) {
        if (activity == null) return;
        DisplayMetrics systemDisplayMetrics = activity.getResources().getDisplayMetrics();
        // Copies the system baseline back into the context's metrics in place, for these three
        // fields.
        systemDisplayMetrics.density = getSystemDensity();
        systemDisplayMetrics.scaledDensity = getSystemScaledDensity();
        systemDisplayMetrics.densityDpi = getSystemDensityDpi();
    }
    /**
     * 获取屏幕密度
     * 支持运行手机换算
     *
     * @return density ： 根据系统动态获取
     */
    public static float getDensity(Context context) {
        if (context == null) {
            // With no context the global Resources from Tools are used instead; dp2px(float) also
            // takes this path before initDensity has run.
            return Tools.Resource.getDisplayMetrics().density;
        } else {
            return context.getResources().getDisplayMetrics().density;
        }
    }


    private static int barHeight;
    private static int portraitHeight;
    private static int portraitWidth;

    public static int dp2px(Context context, float dp) {
        final float scale = getDensity(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * scale + 0.5f);
    }
    public static int dp2px(float dp) {
        return dp2px(sApplication, dp);
    }

    public static int percent(float percent) {
        // Maps a length in 375-wide design units to pixels of the current screen width: 100 on a
        // 1080-pixel screen gives 288 + 0.5, so 288.
        return (int) ((getScreenWidth()*percent / DESIGN_WIDTH) + 0.5F);
    }

    /**
     * px转dp
     * 支持运行手机换算
     *
     * @return px
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = getDensity(context);
        // Inverse of dp2px with the same rounding: 28 px at density 2.75 is about 10.18, giving 10
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(int px) {
        return px2dp(sApplication, px);
    }
    /**
     * sp 转 px. 支持运行手机换算
     *
     * @return density px ： 根据系统动态获取
     * sp 换算公式 px = (sp * scaledDensity) + 0.5f
     */
    public static int sp2px(Context context, float sp) {
        // Reads the context's own scaledDensity, so after adapterDefault the result follows the
        // font scale capped at 2.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * px 转 sp. 支持运行手机换算
     *
     * @return density px ： 根据系统动态获取
     * sp 换算公式 sp = (px/scaledDensity) + 0.5f
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 匹配虚拟按键之前 * <p>
     * * 获取虚拟按键的高度
     **/
    public static int getNavigationBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Looks the dimen up directly, without first asking whether a bar is shown as the
        // no-argument overload does.
        return activity.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 是否存在底部虚拟按键，如果有则返回其高度，否则返回0
     *
     * @return 是否存在底部虚拟按键，如果有则返回其高度，否则返回0
     */
    public static int getNavigationBarHeight() {
        // Returns 0 early when checkDeviceHasNavigationBar reports no bar, so the dimen is read
        // only on devices that show one.
        if (!checkDeviceHasNavigationBar()) {
            return 0;
        }
        Resources res = Tools.Resource.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId <= 0) {
            Point appUsableSize = new Point();
            Point realScreenSize = new Point();
            WindowManager manager = (WindowManager) Tools.getContext().getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getSize(appUsableSize);
            manager.getDefaultDisplay().getRealSize(realScreenSize);
            // Without the dimen, the bar height is the real display height minus the usable
            // height, e.g. 2400 − 2268 = 132 px.
            return realScreenSize.y - appUsableSize.y;
        } else {
            return res.getDimensionPixelSize(resourceId);
        }
    }
    /**
     * 判断是否存在虚拟按键
     */
    public static boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = Tools.Resource.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            // The framework config gives the starting answer, and the steps below may override it.
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property overrides the config: "1" means no bar, "0" means a bar, and any
            // other value or a reflection failure keeps the config value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        boolean hasMenuKey = ViewConfiguration.get(Tools.getContext()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // 没有实体菜单键和返回键时必定存在虚拟按键
        if (!hasMenuKey && !hasBackKey) {
            // This check runs last, so when both keys are absent it wins over the config and the
            // property.
            return true;
        }
        return hasNavigationBar;
    }


   public static int getScreenWidth() {
        return Tools.Screen.getScreenWidth();
    }

   public static int getScreenHeight() {
        return Tools.Screen.getScreenHeight();
    }



    //判断手机是否横屏
    public static boolean isScreenLandscape() {
        // Reads the system configuration rather than an activity's, so it follows the device's
        // current orientation.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    public static int getPortraitHeight() {
        // Returns 0 until initDensity has run.
        return portraitHeight;
    }

    public static int getPortraitWidth() {
        return portraitWidth;
    }

    public static int getStatusBarHeight() {
        // Cached once by initDensity and never refreshed, unlike getStatusBarHeight(Context),
        // which reads the dimen on each call.
        return barHeight;
    }
}
