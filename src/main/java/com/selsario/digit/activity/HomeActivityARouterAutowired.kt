package com.selsario.digit.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HomeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: HomeActivity = `object` as HomeActivity
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
        substitute.path = (if (substitute.intent.extras == null) substitute.path else substitute.intent.extras!!.getString("path", substitute.path))
    }
}
