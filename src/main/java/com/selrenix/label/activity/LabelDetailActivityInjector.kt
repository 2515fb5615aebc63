/*
 * Fills LabelDetailActivity's aid and tagName from the launching intent, keeping each field's
 * current value as the default when the extra is missing.
 */
package com.selrenix.label.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LabelDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LabelDetailActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
        // tagName is only read when the intent carries extras.
        substitute.intent.extras?.run {
            substitute.tagName = getString("tagName", substitute.tagName)
        }
    }
}
