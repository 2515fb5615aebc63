/*
 * Injects route arguments into CenterWhaleFragment: inject casts the object and copies the
 * "userId" string from its arguments bundle.
 */
package com.selrenix.whalewen.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this class by name: <target>$$ARouter$$Autowired
class `CenterWhaleFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as CenterWhaleFragment
        val bundle = target.arguments
        // arguments is force-unwrapped, so a fragment without a bundle throws here; a missing key
        // keeps the current userId.
        target.userId = bundle!!.getString("userId", target.userId)
    }
}
