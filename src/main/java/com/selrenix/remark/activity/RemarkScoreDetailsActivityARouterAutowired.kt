/*
 * Copies the "aid" int extra from the launching intent into `RemarkScoreDetailsActivity.aid`,
 * keeping the current value when absent. That field is later sent to the editor as "productId".
 * Other target types make the cast throw.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name.
class `RemarkScoreDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RemarkScoreDetailsActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
