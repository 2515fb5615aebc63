/*
 * Loads native unified ads for a placement and returns their data to JavaScript through a promise.
 * After two switch checks it answers from PlacementAdDataCache when enough ids are cached.
 * Otherwise the listener binds each new ad to a fresh RNGDTNativeAdContainer and records both in
 * AdDataCache. These ids are the dataId values that the native ad view and the close button
 * receive from JavaScript.
 */
package com.selrenix.reactnative

import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.base.config.AppSwitch
import com.selrenix.common.sdk.MobileAdSdk
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.qq.e.ads.nativ.NativeUnifiedAD
import java.lang.ref.WeakReference

class RNGDTUnifiedNativeAdModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RNGDTUnifiedNativeAdModule"
    }

    @ReactMethod
    fun loadAds(placementId: String, count: Int, promise: Promise) {
        // If either switch is off, the promise resolves with an empty array rather than being
        // rejected.
        if (!MobileAdSdk.canPlayFeedAd()) {
            promise.resolve(WritableNativeArray())
            return
        }
        if (AppSwitch.isOffTodayFeedSwitch()) {
            promise.resolve(WritableNativeArray())
            return
        }
        val adDataIds = PlacementAdDataCache[placementId]
        // A cache hit returns every cached id, not just count of them: with 5 cached and count 3,
        // all 5 are pushed, and an id missing from AdDataCache pushes a null map.
        if (adDataIds != null && adDataIds.size >= count) {
            val array = WritableNativeArray()
            for (id in adDataIds) {
                val rnGdtAdDataCacheValue = AdDataCache[id]
                var map: WritableNativeMap? = null
                val adData = rnGdtAdDataCacheValue?.adData
                if (rnGdtAdDataCacheValue != null && adData != null) {
                    map = adData.toMap()
                }
                array.pushMap(map)
            }
            promise.resolve(array)
            return
        }
        val nativeAdListenerImpl = NativeAdListenerImpl()
        // Ads are cached even when error is set, and only an error-free report resolves the
        // promise with them.
        nativeAdListenerImpl.callback = { adDatas, error ->
            val ids = mutableListOf<String>()
            // Ads that replace the placement's list drop its earlier ads and their containers
            // from the cache.
            if (adDatas.isNotEmpty()) {
                PlacementAdDataCache[placementId]?.forEach { AdDataCache.remove(it) }
            }
            for (data in adDatas) {
                val id = data.id()
                ids.add(id)
                val adView = RNGDTNativeAdContainer(reactApplicationContext)
                adView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                var layoutParams = FrameLayout.LayoutParams(0, 0)
                // The container is passed as the only view in the list, and
                // RNGDTUnifiedNativeAdView later adopts it by dataId.
                data.bindAdToView(reactApplicationContext, adView, layoutParams, listOf(adView))
                AdDataCache[id] = RNGDTAdDataCacheValue(data, adView)
                PlacementAdDataCache[placementId] = ids
            }
            if (error == null) {
                val array = WritableNativeArray()
                for (data in adDatas) {
                    array.pushMap(data.toMap())
                }
                promise.resolve(array)
            } else {
                promise.reject(error.errorCode.toString(), error.errorMsg)
            }
        }
        val adInstance = NativeUnifiedAD(reactApplicationContext, placementId, nativeAdListenerImpl)
        nativeAdListenerImpl.nativeAd = WeakReference(adInstance)
        // NativeAdContext maps the ad instance to its listener, which holds the ad only weakly.
        NativeAdContext[adInstance] = nativeAdListenerImpl
        // A count of 0 or less still requests one ad.
        if (count > 1) {
            adInstance.loadData(count)
        } else {
            adInstance.loadData(1)
        }
    }
}
