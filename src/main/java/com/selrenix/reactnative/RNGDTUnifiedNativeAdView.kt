/*
 * Hosts a cached ad container and moves the React children into it, so content drawn in JavaScript
 * sits inside the container bound to the ad. Setting dataId pulls the container from AdDataCache
 * and attaches it here. addView records every other child, and each layout pass re-parents those
 * children under the container.
 */
package com.selrenix.reactnative

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.facebook.react.views.view.ReactViewGroup

class RNGDTUnifiedNativeAdView(context: Context) : ReactViewGroup(context) {
    private var dataValue: RNGDTAdDataCacheValue? = null
    private val reactViews = mutableListOf<View>()
    var dataId: String? = null
        set(value) {
            field = value
            if (value != null) {
                // An id missing from the cache leaves dataValue null, and measure and layout then
                // skip the container.
                dataValue = AdDataCache[value]
                val adView = dataValue?.adView
                if (adView != null) {
                    // Dissociate adView from its parent.
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    super.addView(adView)
                }
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val adView = dataValue?.adView
        if (adView != null) {
            adView.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun addView(child: View?, index: Int, params: LayoutParams?) {
        super.addView(child, index, params)
        // The setter's super.addView still reaches this override through ViewGroup's overloads, so
        // this check keeps the container out of the list; otherwise onLayout would add the
        // container into itself.
        if (child != null && child != dataValue?.adView) {
            reactViews.add(child)
        }
    }

    override fun removeViewAt(index: Int) {
        // React's view manager removes a JS child by index; it leaves the list too, so the next
        // layout does not put it back under the container.
        reactViews.remove(getChildAt(index))
        super.removeViewAt(index)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val adView = dataValue?.adView
        if (adView != null) {
            // The container fills this view's bounds in local coordinates, and its children are
            // cleared and re-added on every layout pass.
            adView.layout(0, 0, right - left, bottom - top)
            adView.removeAllViews()
            for (view in reactViews) {
                (view.parent as? ViewGroup)?.removeView(view)
                adView.addView(view)
            }
        }
    }
}
