// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): mediation settings, kept as given.
package com.bytedance.sdk.openadsdk.mediation;

public class IMediationManager {
    private int themeStatus;

    public void setThemeStatus(int status) { themeStatus = status; }
}
