/*
 * Copies the "aid" int from a WhaleReaderListFragment's arguments into its aid field and keeps the
 * current value when the key is missing; the call throws if arguments is null.
 */
package com.selrenix.whalewen.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WhaleReaderListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WhaleReaderListFragment
        substitute.aid = substitute.arguments!!.getInt("aid", substitute.aid)
    }
}
