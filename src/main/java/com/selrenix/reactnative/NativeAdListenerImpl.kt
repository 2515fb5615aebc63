/*
 * Turns one native ad load result into a single callback call. It then removes its own entry from
 * NativeAdContext, where it is keyed by the loader it serves.
 */
package com.selrenix.reactnative

import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import java.lang.ref.WeakReference

internal class NativeAdListenerImpl : NativeADUnifiedListener {
    var callback: ((List<NativeUnifiedADData>, AdError?) -> Unit)? = null
    var nativeAd: WeakReference<NativeUnifiedAD>? = null
    /**
     * A failed load reports an empty list with the error. A successful load with null data reports
     * an empty list and a null error.
     */
    override fun onNoAD(error: AdError?) {
        callback?.invoke(emptyList(), error)
        nativeAd?.get()?.let {
            NativeAdContext.remove(it)
        }
    }

    override fun onADLoaded(adDatas: MutableList<NativeUnifiedADData>?) {
        callback?.invoke(adDatas ?: emptyList(), null)
        nativeAd?.get()?.let {
            NativeAdContext.remove(it)
        }
    }
}
