/*
 * Creates the LifeDataProvider on first use and keeps it, bound to the fragment's own lifecycle.
 * The context is fetched through requireContext only when an object is built with a Context
 * constructor, and that call fails before the fragment is attached.
 */
package com.app.mvp

import androidx.fragment.app.Fragment
import com.app.lifedata.LifeDataProvider
import com.app.lifedata.LifecycleData

/**
 * A fragment that keeps LifecycleData objects for its lifetime (see LifeDataProvider).
 */
abstract class BaseMvpFragment : Fragment() {
    private var provider: LifeDataProvider? = null

    fun provider(): LifeDataProvider =
        provider ?: LifeDataProvider(this) { requireContext() }.also { provider = it }

    fun <T : LifecycleData> getProvider(clazz: Class<T>): T = provider().get(clazz)

    inline fun <reified T : LifecycleData> getProvider(): T = provider().get(T::class.java)
}
