/*
 * Tells JavaScript whether third-party feed ads are turned off for today, both on request and
 * after each ClearAdEvent from EventBus. The close button posts that event right after calling
 * offTodayFeedSwitch, so the event carries the switch as read after that call.
 */
package com.selrenix.reactnative

import com.app.base.config.AppSwitch
import com.app.base.event.ClearAdEvent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThirdpartyAdDislikeEventEmitter(reactContext: ReactApplicationContext) : EventEmitter(reactContext) {
    @ReactMethod
    override fun addListener(eventName: String) {
        super.addListener(eventName)
    }

    @ReactMethod
    override fun removeListeners(count: Double) {
        super.removeListeners(count)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun disableDisplayAllNewsFeedAdsInToday(): Boolean {
        return AppSwitch.isOffTodayFeedSwitch()
    }

    private val supportedEvents: MutableList<String> = mutableListOf(
        "DGThirdpartyNewsFeedAdDislike"
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdEvent(event: ClearAdEvent) {
        // Runs on the main thread and sends the switch state under the same event name listed in
        // supportedEvents.
        sendEvent("DGThirdpartyNewsFeedAdDislike", disableDisplayAllNewsFeedAdsInToday())
    }

    override fun getName(): String {
        return "DGRNThirdpartyAdDislikeEventEmitter"
    }

    override fun getSupportedEvents(): MutableList<String> {
        return supportedEvents
    }
}
