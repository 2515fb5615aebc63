/*
 * Copies the "data" and "aid" intent extras into a ProductDetailActivity's fields, and keeps each
 * field's current value when the extra is missing.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ProductDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ProductDetailActivity
        // The extras bundle is checked for null first; getString then falls back to the existing
        // data.
        substitute.data = if (substitute.intent.extras == null) substitute.data else substitute.intent
                .extras!!.getString("data", substitute.data)
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
