/*
 * Copies the routed "position" argument into a WhalePictureHomeFragment when ARouter injects it,
 * after looking up the serialization service.
 */
package com.selrenix.whaleimage.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WhalePictureHomeFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WhalePictureHomeFragment
        // Requires an arguments bundle; a missing "position" key keeps the field's current value.
        substitute.position = substitute.arguments!!.getInt(
            "position", substitute.position
        )
    }
}
