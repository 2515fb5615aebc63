/*
 * Copies the activity's route parameters out of its launch intent onto the activity's public
 * fields, so it must run after the activity has its intent.
 */
package com.selrenix.idle.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills the activity's route parameters from its launch intent
class `IdleDetailsActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: IdleDetailsActivity = target as IdleDetailsActivity
        // Each read passes the field's current value as the default, so a missing extra leaves the
        // field unchanged; for example, aid stays 0.
        substitute.point = substitute.intent.getIntExtra("point", substitute.point)
        // When the intent has no extras bundle at all, data keeps its current value.
        substitute.data = if (substitute.intent.extras == null) substitute.data else substitute.intent.extras!!.getString("data", substitute.data)
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
