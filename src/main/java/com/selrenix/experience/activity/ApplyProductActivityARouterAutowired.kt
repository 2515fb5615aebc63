/*
 * Copies the "data" string extra into ApplyProductActivity.data; because getStringExtra returns
 * null for a missing extra, the elvis keeps the field's current value in that case.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the activity's route arguments from its intent extras.
 */
class `ApplyProductActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given any other type of object.
        var substitute = target as ApplyProductActivity
        substitute.data = substitute.intent.getStringExtra("data")
                ?:substitute.data
    }
}
