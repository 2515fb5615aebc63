// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): the loader. The ad service is not
// rebuilt, so each load answers "no ad" (CSJ's code 20001) through the caller's error callback.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    public static final int NO_AD = 20001;

    /**
     * Answers before returning and never reads the slot; the SDK answers later, once its load is
     * done.
     */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad"));
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
