/*
 * A base for native modules that relay event bus events to JavaScript. The number of JavaScript
 * listeners controls registration with the default EventBus: the first addListener registers the
 * module, and it is unregistered when the count drops to zero or when the module is invalidated
 * while listeners remain. Subclasses call sendEvent from their subscriber methods.
 */
package com.selrenix.reactnative

import androidx.annotation.CallSuper
import com.facebook.common.logging.FLog
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.common.ReactConstants
import com.facebook.react.modules.core.DeviceEventManagerModule
import org.greenrobot.eventbus.EventBus

abstract class EventEmitter(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    abstract fun getSupportedEvents(): List<String>

    /**
     * Number of JavaScript listeners. It never goes below zero because removals are clamped.
     */
    private var mListenerCount = 0

    override fun invalidate() {
        if (mListenerCount > 0) {
            stopObserving()
        }
    }

    @CallSuper
    open fun startObserving() {
        EventBus.getDefault().register(this)
    }

    @CallSuper
    open fun stopObserving() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Starts observing when the first listener is added.
     */
    open fun addListener(eventName: String) {
        mListenerCount += 1
        if (mListenerCount == 1) {
            startObserving()
        }
    }

    /**
     * Stops observing once no listeners remain.
     */
    open fun removeListeners(count: Double) {
        // Example: with a count of 1, removeListeners(3.0) leaves 0 rather than -2, so observing
        // stops.
        mListenerCount = (mListenerCount - count.toInt()).coerceAtLeast(0)
        if (mListenerCount == 0) {
            stopObserving()
        }
    }

    fun sendEvent(eventName: String, params: Any) {
        val emitter = reactApplicationContextIfActiveOrWarn
            ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

        // Add a null check cuz the react context may not be an active catalyst instance.
        if (mListenerCount > 0 && emitter != null) {
            emitter.emit(eventName, params)
        } else {
            FLog.w(ReactConstants.TAG, "Sending `%s` with no listeners registered.", eventName)
        }
    }
}
