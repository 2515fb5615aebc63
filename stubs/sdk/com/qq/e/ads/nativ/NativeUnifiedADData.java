// Stand-in for the GDT union ad SDK's self-rendered ad (com.qq.e, not served). No ad is ever
// delivered here, so nothing implements it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    int getPictureWidth();

    int getPictureHeight();

    String getButtonText();

    int getECPM();

    boolean isValid();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);
}
