/*
 * Fills RemarkDetailActivity.aid from the launching intent's "aid" int extra when ARouter injects
 * the target, keeping the field's current value when the extra is absent.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RemarkDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as RemarkDetailActivity
        activity.aid = activity.intent.getIntExtra("aid", activity.aid)
    }
}
