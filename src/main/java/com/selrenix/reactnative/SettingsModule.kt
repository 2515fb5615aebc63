/*
 * Serves app settings to JavaScript synchronously by key, and pushes changes to the
 * content-personalization switch as events. getSetting answers on the calling JavaScript thread,
 * while onDisableContentPersonalized forwards DisableContentPersonalizedEvent from EventBus.
 */
package com.selrenix.reactnative

import com.app.base.config.AppSwitch
import com.app.base.event.DisableContentPersonalizedEvent
import com.selrenix.network.interceptor.HttpAddHeaderInterceptor
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsModule(reactContext: ReactApplicationContext) : EventEmitter(reactContext) {
    @ReactMethod
    override fun addListener(eventName: String) {
        super.addListener(eventName)
    }

    @ReactMethod
    override fun removeListeners(count: Double) {
        super.removeListeners(count)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getSetting(key: String): String {
        // Answers are JSON-style literals: string values are wrapped in double quotes, booleans
        // are returned bare, and an unknown key yields an empty string.
        return when(key) {
            "debug" -> {
                "true"
            }
            "environment" -> {
                "\"opser\""
            }
            "userAgent" -> {
                "\"${HttpAddHeaderInterceptor.getUserAgent()}\""
            }
            "disableContentPersonalized" -> {
                AppSwitch.getDisableContentPersonalized().toString()
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Lists the keys that getSetting knows, though this class only ever sends
     * disableContentPersonalized.
     */
    private val supportedEvents = listOf(
        "debug",
        "environment",
        "userAgent",
        "disableContentPersonalized"
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisableContentPersonalized(event: DisableContentPersonalizedEvent) {
        sendEvent("disableContentPersonalized", event.disable)
    }

    override fun getName(): String {
        return "DGRNSettingsModule"
    }

    override fun getSupportedEvents(): List<String> {
        return supportedEvents
    }
}
