/*
 * Puts the Umeng analytics calls behind one flag: init configures the SDK with the app key and
 * build channel, and every later call checks the flag so nothing reaches the SDK before that.
 */
package com.app.base.utils;

import android.app.Activity;
import android.content.Context;

import com.app.base.DGVersion;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Umeng statistics. Nothing is sent before {@link #init} (which runs only once the privacy policy
 * is agreed to); calls made before are dropped.
 */
public class UmengUtils {

    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * Volatile so a flag set on one thread is seen by calls on others; it is set only after
     * UMConfigure.init returns, so calls racing with init are dropped.
     */
    private static volatile boolean initialized = false;

    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, DGVersion.CHANNEL_FLAVORS, UMConfigure.DEVICE_TYPE_PHONE, null);
        initialized = true;
    }

    public static void onEvent(Context context, String eventId) {
        // A null context drops the event as well.
        if (initialized && context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        if (initialized && context != null) {
            MobclickAgent.onEventObject(context, eventId, params);
        }
    }

    public static void onProfileSignIn(String provider, String userId) {
        if (initialized) {
            MobclickAgent.onProfileSignIn(provider, userId);
        }
    }

    public static void onResume(Activity activity) {
        if (initialized) {
            MobclickAgent.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (initialized) {
            MobclickAgent.onPause(activity);
        }
    }
}
