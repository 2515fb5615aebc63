/*
 * Injects route extras into a ChoicenessInterestActivity: it fetches a SerializationService from
 * ARouter into a field and copies the "aid" int extra onto the activity.
 */
package com.selrenix.interest.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChoicenessInterestActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the target is any other type.
        val substitute = target as ChoicenessInterestActivity
        // The current aid is the default, so it stays unchanged when the intent has no "aid"
        // extra.
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
