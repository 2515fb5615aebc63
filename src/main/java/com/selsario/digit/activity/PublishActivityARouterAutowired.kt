/*
 * Copies launch extras into PublishActivity's public fields, and each field keeps its current
 * value when its extra is absent.
 */
package com.selsario.digit.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PublishActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a PublishActivity fails this cast with a ClassCastException.
        val substitute = target as PublishActivity
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
        substitute.tagId = substitute.intent.getIntExtra("tagId", substitute.tagId)
        // With no extras bundle at all, tagName stays unchanged; with a bundle, a missing
        // "tagName" key also leaves it unchanged.
        substitute.tagName = if (null == substitute.intent.extras) substitute.tagName else substitute.intent.extras!!.getString("tagName", substitute.tagName)
    }

}
