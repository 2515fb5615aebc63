// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): maps a self-rendered ad's views.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
    public final int layoutId;

    private MediationViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) { this.layoutId = layoutId; }

        public MediationViewBinder build() { return new MediationViewBinder(layoutId); }
    }
}
