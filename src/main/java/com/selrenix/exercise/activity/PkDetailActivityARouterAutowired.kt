/*
 * Fills PkDetailActivity's point, data and aid fields from its launching intent's extras; each
 * field keeps its current value when its extra is missing.
 */
package com.selrenix.exercise.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PkDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as PkDetailActivity?
        substitute!!.point = substitute.intent.getIntExtra("point", substitute.point)
        // Read only when the extras bundle exists.
        substitute!!.data =
            if (substitute.intent.extras == null) substitute.data else substitute.intent.extras!!.getString(
                "data",
                substitute.data
            )
        substitute!!.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
