/*
 * Injects the "aid" int extra from the details activity's intent into its aid field, and keeps the
 * field's current value when the extra is missing.
 */
package com.selrenix.whaleimage.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WhalePictureActivityDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be this activity; any other object, or null, makes the cast throw.
        val substitute = target as WhalePictureActivityDetailsActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
