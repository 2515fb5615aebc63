/*
 * Injects route arguments into WhaleHomeActivity: ARouter passes the activity to inject, which
 * casts it and reads position from its launch intent.
 */
package com.selrenix.whalewen.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this class by name: <target>$$ARouter$$Autowired
class `WhaleHomeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as WhaleHomeActivity
        // Without a "position" extra the field keeps its current value, which is 0 unless it was
        // set earlier.
        target.position = target.intent.getIntExtra("position", target.position)
    }
}
