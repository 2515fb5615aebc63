/*
 * Fills a TopFragmentActivity's fields from its launch intent: path is read from the extras bundle
 * and position from the int extra. Each field keeps its current value when its key is absent.
 */
package com.selrenix.common.base

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TopFragmentActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TopFragmentActivity?
        substitute!!.path = if (substitute.intent.extras == null) substitute.path else substitute.intent.extras!!.getString("path", substitute.path)
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }

}
