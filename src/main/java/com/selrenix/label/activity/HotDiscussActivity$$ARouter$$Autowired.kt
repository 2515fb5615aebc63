/*
 * Fills a HotDiscussActivity's aid field from the "aid" int extra of its launching intent, keeping
 * the field's current value when that extra is missing; inject must receive that activity type, or
 * the cast throws.
 */
package com.selrenix.label.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HotDiscussActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = `object` as HotDiscussActivity
        activity.aid = activity.intent.getIntExtra("aid", activity.aid)
    }
}
