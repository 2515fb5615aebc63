/*
 * Shared in-memory state for native ads. It holds ad data and views keyed by id string, lists of
 * ids per placement, and one listener per ad loader until that loader's load finishes. It also
 * provides helpers that give an ad an id and convert it to a bridge map.
 */
package com.selrenix.reactnative

import com.facebook.react.bridge.WritableNativeMap
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData

val AdDataCache = mutableMapOf<String, RNGDTAdDataCacheValue>()

val PlacementAdDataCache = mutableMapOf<String, List<String>>()

internal val NativeAdContext = mutableMapOf<NativeUnifiedAD, NativeAdListenerImpl>()

fun NativeUnifiedADData.id(): String {
    // The id comes from the object's identity hash, so it follows the instance rather than its
    // contents. Identity hashes are not guaranteed to be unique.
    return System.identityHashCode(this).toString()
}

fun NativeUnifiedADData.toMap(): WritableNativeMap {
    val map = WritableNativeMap()
    map.putString("_id", this.id())
    map.putString("title", this.title)
    map.putString("desc", this.desc)
    map.putString("imageUrl", this.imgUrl)
    map.putInt("imageWidth", this.pictureWidth)
    map.putInt("imageHeight", this.pictureHeight)
    map.putString("buttonText", this.buttonText)
    map.putString("iconUrl", this.iconUrl)
    return map
}
