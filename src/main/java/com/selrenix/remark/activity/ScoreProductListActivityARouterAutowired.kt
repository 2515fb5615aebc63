/*
 * Copies the "aid" int extra from the launching intent into `ScoreProductListActivity.aid`,
 * keeping the field's current value when the extra is missing. A target of any other type makes
 * the cast throw.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name.
class `ScoreProductListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ScoreProductListActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
