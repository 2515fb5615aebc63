/*
 * Pairs one loaded ad's data with the container view that shows it.
 */
package com.selrenix.reactnative

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

data class RNGDTAdDataCacheValue(
    var adData: NativeUnifiedADData,
    var adView: NativeAdContainer
)
