package com.selrenix.whalewen.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/** Generated, do not edit!  */
class `ChoicenessWhaleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as ChoicenessWhaleActivity
        target.aid = target.intent.getIntExtra("aid", target.aid)
    }
}
