/*
 * Makes one LifeDataProvider on first use, passing this activity and a function that returns it,
 * and keeps it for later calls. The getProvider forms look up a LifecycleData by class through
 * that provider.
 */
package com.app.lifedata

import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that keeps LifecycleData objects for its lifetime (see LifeDataProvider).
 */
open class LifeDataActivity : AppCompatActivity() {
    private var provider: LifeDataProvider? = null

    fun provider(): LifeDataProvider =
        provider ?: LifeDataProvider(this) { this }.also { provider = it }

    fun <T : LifecycleData> getProvider(clazz: Class<T>): T = provider().get(clazz)

    inline fun <reified T : LifecycleData> getProvider(): T = provider().get(T::class.java)
}
