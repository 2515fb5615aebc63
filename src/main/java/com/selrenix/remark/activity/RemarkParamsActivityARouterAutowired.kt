/*
 * Copies the "aid" int extra from the launching intent into `RemarkParamsActivity.aid`, keeping
 * the field's current value when the extra is missing. Any other target type makes the cast throw.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name.
class `RemarkParamsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RemarkParamsActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
