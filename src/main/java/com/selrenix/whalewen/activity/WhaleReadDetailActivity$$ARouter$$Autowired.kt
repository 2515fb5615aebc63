/*
 * Copies route extras into a WhaleReadDetailActivity: point and aid come from int extras, and data
 * comes from a string extra. Each field keeps its current value when its extra is missing. Any
 * other object type makes the cast throw.
 */
package com.selrenix.whalewen.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WhaleReadDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as WhaleReadDetailActivity
        substitute.point = substitute.intent.getIntExtra(
            "point",
            substitute.point
        )
        // The extras Bundle can be null, so data is read from it only when it exists.
        substitute.data = if (substitute.intent.extras == null) substitute.data else substitute.intent.extras!!.getString(
            "data",
            substitute.data
        )
        substitute.aid = substitute.intent.getIntExtra(
            "aid",
            substitute.aid
        )
    }
}
