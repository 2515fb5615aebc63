/*
 * Fills WhalePictureDetailsActivity's aid, position and mTag from the launching Intent, falling
 * back to each field's current value when its extra is absent.
 */
package com.selrenix.whaleimage.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WhalePictureDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WhalePictureDetailsActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
        // mTag is read through the extras Bundle, which may be null, so it is checked first.
        substitute.mTag = if (substitute.intent.extras == null) substitute.mTag else substitute.intent.extras!!.getString("mTag", substitute.mTag)
    }
}
