/*
 * Reports the app theme to JavaScript as "dark" or "default", both on request and as
 * DGThemeChanged events while observing. It registers with SkinManager only between startObserving
 * and stopObserving, and onSkinChange turns each skin change into an event.
 */
package com.selrenix.reactnative

import com.app.base.config.AppSwitch
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.skin.libs.SkinManager
import com.skin.libs.iface.OnSkinObserver

class ThemeEventEmitter(reactContext: ReactApplicationContext) : EventEmitter(reactContext), OnSkinObserver {
    override fun onSkinChange(isHasSkin: Boolean) {
        val map = Arguments.createMap()
        // Only the skin state decides the event payload; night mode is considered by getTheme
        // alone.
        map.putString("theme", if (isHasSkin) "dark" else "default")
        this.sendEvent(EVENT, map)
    }

    override fun startObserving() {
        SkinManager.getInstance().addSkinObserver(this)
    }

    override fun stopObserving() {
        SkinManager.getInstance().removeSkinObserver(this)
    }

    @ReactMethod
    override fun addListener(eventName: String) {
        super.addListener(eventName)
    }

    @ReactMethod
    override fun removeListeners(count: Double) {
        super.removeListeners(count)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getTheme(): String {
        // Either night mode or an applied skin counts as dark.
        return if (AppSwitch.isNightMode() || SkinManager.getInstance().isHasSkin) "dark" else "default"
    }

    override fun getName(): String {
        return "DGRNThemeEventEmitter"
    }

    override fun getSupportedEvents(): MutableList<String> {
        return mutableListOf(EVENT)
    }

    companion object {
        private val EVENT = "DGThemeChanged"
    }
}
