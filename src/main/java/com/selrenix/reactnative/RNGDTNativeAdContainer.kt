/*
 * An ad container that intercepts every touch event. Its child views never receive touches, and
 * the container handles them itself.
 */
package com.selrenix.reactnative

import android.content.Context
import android.view.MotionEvent
import com.qq.e.ads.nativ.widget.NativeAdContainer

internal class RNGDTNativeAdContainer(context: Context) : NativeAdContainer(context) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
