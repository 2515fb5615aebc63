/*
 * Copies intent extras into ShareInterestActivity's route fields when ARouter injects it. Each
 * field keeps its current value when its key is missing, so a missing aid stays 0 and a missing
 * cover stays null.
 */
package com.selrenix.interest.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ShareInterestActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ShareInterestActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
        // String fields are read only when the extras Bundle exists, because the non-null
        // assertion on extras would throw otherwise. getIntExtra needs no such check.
        substitute.cover = if (substitute.intent.extras == null) substitute.cover else substitute.intent.extras!!.getString("cover", substitute.cover)
        substitute.content = if (substitute.intent.extras == null) substitute.content else substitute.intent.extras!!.getString("content", substitute.content)
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
        substitute.atContent = if (substitute.intent.extras == null) substitute.atContent else substitute.intent.extras!!.getString("atContent", substitute.atContent)
    }
}
