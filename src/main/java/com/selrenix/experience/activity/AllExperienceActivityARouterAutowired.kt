/*
 * Copies the "aid" int extra from the launching intent into AllExperienceActivity.aid, using the
 * field's current value as the default when the extra is missing.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the activity's route arguments from its intent extras.
 */
class `AllExperienceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given any other type of object.
        var substitute = target as AllExperienceActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
