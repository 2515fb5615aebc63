/*
 * Copies launch extras into MainMvpActivity when ARouter injects it, setting the starting page
 * index.
 */
package com.selsario.digit.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MainMvpActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as MainMvpActivity
        // A missing "position" extra keeps the field's current value.
        activity.position = activity.intent.getIntExtra("position", activity.position)
    }
}
