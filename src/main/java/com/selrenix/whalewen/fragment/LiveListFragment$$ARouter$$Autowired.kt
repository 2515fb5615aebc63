/*
 * Copies the "position" argument into a LiveListFragment's field when ARouter injects it. position
 * is a JvmField var so that this class can assign it directly.
 */
package com.selrenix.whalewen.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this class by name: <target>$$ARouter$$Autowired
class `LiveListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if ARouter passes any other object.
        val target = `object` as LiveListFragment
        val bundle = target.arguments
        // A fragment with no arguments throws here. An absent "position" key keeps the default value of
        // 0.
        target.position = bundle!!.getInt("position", target.position)
    }
}
