/*
 * Reads the "position" int extra into LiveHomeActivity.position and keeps the default 0 when it is
 * missing; initFragment later forwards that value, and a target of any other type makes the cast
 * throw.
 */
package com.selrenix.live.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LiveHomeActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null



    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LiveHomeActivity
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)

    }

}
