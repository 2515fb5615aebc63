/*
 * Wraps a self-rendered TTNativeAd. Text, image and pattern fields are read from it, while eCPM
 * and validity come from a NativeUnifiedADData taken from the ad's media extra info when that is
 * present. bindAdToView registers the caller's views, so the SDK handles clicks on them.
 */
package com.app.admobile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.addition.ad.MobileAdData;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdtAdData extends MobileAdData {

    private final TTNativeAd nativeAd;
    /**
     * Stays null when the extra info is missing or has no entry under the expected key.
     */
    private NativeUnifiedADData unifiedADData;
    private static final String TAG = "TTMediationSDK_GdtData";

    public String getTitle() {
        return nativeAd.getTitle();
    }

    public String getDesc() {
        return nativeAd.getDescription();
    }

    public String getIconUrl() {
        return nativeAd.getIcon().getImageUrl();
    }

    public String getImgUrl() {
        List<TTImage> images = nativeAd.getImageList();
        // Only the first image counts; an empty list yields null here and 0 for the picture width
        // and height.
        if (images.size() > 0) {
            return images.get(0).getImageUrl();
        }
        return null;
    }

    public List<String> getImgList() {
        List<String> images = new ArrayList<>();
        // Keeps the SDK's image order; an empty list gives an empty result, not null.
        for (TTImage image : nativeAd.getImageList()) {
            images.add(image.getImageUrl());
        }
        return images;
    }

    public int getEcpm() {
        // 0 when no unified data was found.
        return unifiedADData == null ? 0 : unifiedADData.getECPM();
    }

    @Override
    public int getAdPatternType() {
        return nativeAd.getImageMode();
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public int getPictureWidth() {
        List<TTImage> images = nativeAd.getImageList();
        if (images.size() > 0) {
            return images.get(0).getWidth();
        }
        return 0;
    }

    @Override
    public int getPictureHeight() {
        List<TTImage> images = nativeAd.getImageList();
        if (images.size() > 0) {
            return images.get(0).getHeight();
        }
        return 0;
    }

    @Override
    public String getButtonText() {
        // The button text is the ad's source string.
        return nativeAd.getSource();
    }

    @Override
    public boolean isValid() {
        // Uses the unified data's own check when present; otherwise asks the mediation manager
        // whether the ad is ready.
        return unifiedADData != null ? unifiedADData.isValid() : nativeAd.getMediationManager().isReady();
    }

    /**
     * The context must be an Activity because it is cast; the binder uses layout id 0, and the
     * three other registration arguments are null.
     */
    @Override
    public void bindAdToView(Context context, ViewGroup nativeAdContainer, List<View> viewList) {
        /**
         *  需要将TTNativeAd对象与广告view绑定
         */
        nativeAd.registerViewForInteraction(((Activity) context), nativeAdContainer,
                viewList, null, null, null, new MediationViewBinder.Builder(0).build());
    }

    public GdtAdData(TTNativeAd nativeAd) {
        this.nativeAd = nativeAd;

        Map<String, Object> mediaExtraInfo = nativeAd.getMediaExtraInfo();
        if (mediaExtraInfo != null) {
            // The stored value must be a NativeUnifiedADData, or the cast throws.
            unifiedADData = (NativeUnifiedADData) mediaExtraInfo.get("NativeUnifiedADData");
        }
    }

}
