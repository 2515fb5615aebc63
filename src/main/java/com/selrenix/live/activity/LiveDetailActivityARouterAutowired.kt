/*
 * Copies the "aid" int extra from the launching intent into LiveDetailActivity.aid and keeps the
 * current value when the extra is missing; any target that is not a LiveDetailActivity makes the
 * cast throw.
 */
package com.selrenix.live.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LiveDetailActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null



    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LiveDetailActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)

    }

}
