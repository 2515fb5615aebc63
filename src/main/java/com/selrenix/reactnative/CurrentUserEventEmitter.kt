/*
 * Forwards login events to JavaScript as DGCurrentUserChanged, carrying the stored authorization
 * token. It also lets JavaScript read that token synchronously. The base class's listener count
 * decides when this module subscribes to the event bus.
 */
package com.selrenix.reactnative

import com.app.base.event.LoginEvent
import com.app.tool.Tools
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CurrentUserEventEmitter(reactContext: ReactApplicationContext) :
    EventEmitter(reactContext) {
    private val supportedEvents = listOf("DGCurrentUserChanged")

    /**
     * This override and removeListeners only delegate to the base class, so that the bridge
     * exposes them as React methods.
     */
    @ReactMethod
    override fun addListener(eventName: String) {
        super.addListener(eventName)
    }

    @ReactMethod
    override fun removeListeners(count: Double) {
        super.removeListeners(count)
    }

    /**
     * A blocking synchronous call, so JavaScript gets the value directly. It is an empty string
     * when no token is stored.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getCurrentUserToken(): String {
        return Tools.Sp.getInfo("Authorization", "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        val params = Arguments.createMap()
        params.putString("token", getCurrentUserToken())
        sendEvent("DGCurrentUserChanged", params)
    }

    override fun getName() = "DGRNCurrentUserEventEmitter"

    override fun getSupportedEvents() = supportedEvents
}
