/*
 * Fills LikeProductActivity.aid from the intent extra named "aid", and keeps the activity's
 * current value (0 by default) when that extra is absent.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LikeProductActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject gets any other type.
        val substitute: LikeProductActivity = `object` as LikeProductActivity
        substitute.aid = substitute.getIntent().getIntExtra("aid", substitute.aid)
    }
}
