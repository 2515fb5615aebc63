/*
 * Copies the "aid" int extra from a HandpickActivity's launching intent into its aid field and
 * keeps the current value when the extra is absent.
 */
package com.selsario.digit.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HandpickActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HandpickActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
