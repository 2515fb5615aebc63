/*
 * Watches the system auto-rotate setting between startObserver and stopObserver, and reports
 * whether rotation is on each time the setting changes.
 */
package com.selrenix.common.observer

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * The main-looper Handler makes onChange, and so the callback, run on the main thread.
 */
class RotationObserver(val context: Context, val onRotationStateChanged: (Boolean) -> Unit) : ContentObserver(Handler(Looper.getMainLooper())) {
    fun startObserver() {
        context.contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
            false,
            this
        )
    }

    fun stopObserver() {
        context.contentResolver.unregisterContentObserver(this)
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        onRotationStateChanged.invoke(isRotationEnabled())
    }

    /**
     * A missing setting reads as 0, so it counts as disabled.
     */
    fun isRotationEnabled(): Boolean {
        return Settings.System.getInt(
            context.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0
        ) == 1
    }

}
