// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): entry point. The ad service is not
// rebuilt: start() reports to its callback on the main thread, as the SDK does once init() has been given its
// settings (else it fails), and the loaders answer "no ad" through the caller's error callback.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final IMediationManager MEDIATION_MANAGER = new IMediationManager();
    private static volatile boolean initialized;

    /** What start() reports. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** There is no ad service to set up: the settings are taken and dropped. */
    public static void init(android.content.Context context, TTAdConfig adConfig) {
        initialized = adConfig != null;
    }

    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) callback.success();
            else callback.fail(4000, "init() was not called");
        });
    }

    public static TTAdManager getAdManager() { return AD_MANAGER; }

    public static IMediationManager getMediationManager() { return MEDIATION_MANAGER; }
}
