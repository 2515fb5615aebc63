// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): a delivered ad's mediation state.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface MediationNativeManager {
    boolean isReady();

    boolean isExpress();
}
