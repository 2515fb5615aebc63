/*
 * Exposes RNGDTUnifiedNativeAdView to React Native under REACT_CLASS, with ReactViewManager's
 * standard props plus dataId.
 */
package com.selrenix.reactnative

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.view.ReactViewGroup
import com.facebook.react.views.view.ReactViewManager

@ReactModule(name = RNGDTUnifiedNativeAdViewManager.REACT_CLASS)
class RNGDTUnifiedNativeAdViewManager : ReactViewManager() {
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup {
        return RNGDTUnifiedNativeAdView(reactContext)
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    @ReactProp(name = "dataId")
    fun setDataId(view: RNGDTUnifiedNativeAdView, dataId: String?) {
        // Assigning dataId runs the view's setter, which attaches the cached ad container for that
        // id.
        view.dataId = dataId
    }

    companion object {
        /**
         * Must equal the name used by the JavaScript component.
         */
        public const val REACT_CLASS = "RNGDTUnifiedNativeAdView"
    }
}
