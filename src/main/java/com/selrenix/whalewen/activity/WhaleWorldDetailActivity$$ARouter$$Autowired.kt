package com.selrenix.whalewen.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WhaleWorldDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        // The fetched service is not used afterwards; only intent extras are copied.
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as WhaleWorldDetailActivity
        // Missing extras leave each field at its current value.
        substitute.point = substitute.intent.getIntExtra(
            "point",
            substitute.point
        )
        // A null extras bundle keeps the existing data rather than reading from it.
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
