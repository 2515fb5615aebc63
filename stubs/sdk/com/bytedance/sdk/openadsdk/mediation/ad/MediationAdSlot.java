// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): mediation options of a load.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    private boolean bidNotify;

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setBidNotify(boolean value) { slot.bidNotify = value; return this; }

        public MediationAdSlot build() { return slot; }
    }
}
