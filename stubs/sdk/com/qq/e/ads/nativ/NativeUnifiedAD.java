// Stand-in for the GDT union ad SDK's loader (com.qq.e, not served). The ad service is not rebuilt:
// every load answers "no ad" (GDT's code 5004) through the caller's listener.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    /**
     * placementId goes unused; the SDK requests ads for it.
     */
    public NativeUnifiedAD(Context context, String placementId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        listener.onNoAD(new AdError(5004, "没有广告"));
    }
}
