/*
 * Copies the "aid" and "type" int extras from the launching intent into ApplyInfoActivity, keeping
 * each field's current value, 0 unless set earlier, when the matching extra is missing.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the activity's route arguments from its intent extras.
 */
class `ApplyInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given any other type of object.
        var substitute = target as ApplyInfoActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}
