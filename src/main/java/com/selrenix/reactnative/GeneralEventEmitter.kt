/*
 * Relays InterestRefreshEvent from the event bus to JavaScript as DGInterestNeedToRefresh, with
 * the event's scene value. The module is subscribed only while JavaScript holds at least one
 * listener.
 */
package com.selrenix.reactnative

import com.app.base.event.InterestRefreshEvent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GeneralEventEmitter(reactContext: ReactApplicationContext) :
    EventEmitter(reactContext) {
    private val supportedEvents = listOf(
        "DGInterestNeedToRefresh",
    )

    @ReactMethod
    override fun addListener(eventName: String) {
        super.addListener(eventName)
    }

    @ReactMethod
    override fun removeListeners(count: Double) {
        super.removeListeners(count)
    }

    /**
     * Runs on the main thread. Without a listener or an active context, sendEvent only logs a
     * warning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterestRefresh(event: InterestRefreshEvent) {
        val params = Arguments.createMap()
        params.putString("scene", event.scene.value)
        sendEvent("DGInterestNeedToRefresh", params)
    }

    override fun getName() = "DGRNGeneralEventEmitter"

    override fun getSupportedEvents() = supportedEvents
}
