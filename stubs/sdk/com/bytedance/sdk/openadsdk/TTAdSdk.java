// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): entry point. The ad service is not
// rebuilt; its loaders answer "no ad" through the caller's error callback.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final IMediationManager MEDIATION_MANAGER = new IMediationManager();

    /** There is no ad service to start: the settings are dropped. */
    public static void init(android.content.Context context, TTAdConfig adConfig) { }

    public static TTAdManager getAdManager() { return AD_MANAGER; }

    public static IMediationManager getMediationManager() { return MEDIATION_MANAGER; }
}
