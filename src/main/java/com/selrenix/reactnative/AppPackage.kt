/*
 * Registers this app's bridge code with React Native: six native modules and two view managers for
 * native ad views. Each module is built with the same ReactApplicationContext.
 */
package com.selrenix.reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.views.view.ReactViewManager

class AppPackage : ReactPackage {
    override fun createNativeModules(rc: ReactApplicationContext): List<ReactContextBaseJavaModule> {
        return listOf(
            GeneralEventEmitter(rc),
            CurrentUserEventEmitter(rc),
            ThemeEventEmitter(rc),
            SettingsModule(rc),
            ThirdpartyAdDislikeEventEmitter(rc),
            RNGDTUnifiedNativeAdModule(rc)
        )
    }

    /**
     * The close button manager and the ad view manager come back as one list.
     */
    override fun createViewManagers(rc: ReactApplicationContext): List<ReactViewManager> {
        return listOf(
            RNGDTUnifiedNativeAdViewCloseButtonManager(),
            RNGDTUnifiedNativeAdViewManager()
        )
    }
}
