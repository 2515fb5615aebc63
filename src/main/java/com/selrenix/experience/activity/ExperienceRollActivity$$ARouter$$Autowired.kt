/*
 * Copies the routed int extra "aid" into ExperienceRollActivity.aid during ARouter injection;
 * getIntExtra returns the field's existing value, 0 by default, when the key is absent.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route extras into [ExperienceRollActivity]. */
open class `ExperienceRollActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ExperienceRollActivity
    substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
  }
}
