/*
 * Registers RNGDTUnifiedNativeAdViewCloseButton as a React Native view under REACT_CLASS. It keeps
 * ReactViewManager's props and passes the dataId prop through to the view, which only logs it on
 * close.
 */
package com.selrenix.reactnative

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.view.ReactViewGroup
import com.facebook.react.views.view.ReactViewManager

@ReactModule(name = RNGDTUnifiedNativeAdViewCloseButtonManager.REACT_CLASS)
class RNGDTUnifiedNativeAdViewCloseButtonManager : ReactViewManager() {
    override fun createViewInstance(reactContext: ThemedReactContext): ReactViewGroup {
        return RNGDTUnifiedNativeAdViewCloseButton(reactContext)
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    @ReactProp(name = "dataId")
    fun setDataId(view: RNGDTUnifiedNativeAdViewCloseButton, dataId: String?) {
        view.dataId = dataId
    }

    companion object {
        /**
         * Must match the component name that JavaScript asks for; both getName and the annotation
         * read it.
         */
        public const val REACT_CLASS = "RNGDTUnifiedNativeAdViewCloseButton"
    }
}
