/*
 * Reads the intent extra "index" into NewProductActivity.index and leaves its existing value when
 * the extra is missing, so the caller chooses the opening tab.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewProductActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: NewProductActivity = `object` as NewProductActivity
        substitute.index = substitute.getIntent().getIntExtra("index", substitute.index)
    }
}
