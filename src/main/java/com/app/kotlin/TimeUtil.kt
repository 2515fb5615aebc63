package com.app.kotlin

/**
 * The current time in whole seconds since the epoch.
 */
fun currentTimeSecs(): Long = System.currentTimeMillis() / 1000
